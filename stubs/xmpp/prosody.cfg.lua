-- Configuration of Debian's prosody (the XMPP server XmppManager logs in to) for the tests and the start, which
-- start it through stubserver.Xmpp: XMPP_DIR (target/xmpp: certificate, key, data, pid, log) and XMPP_PORT come
-- from the environment. One virtual host, the service name the app uses; TLS required; client port only.
run_as_root = true -- CI runs as root; prosody refuses root otherwise
data_path = ENV_XMPP_DIR.."/data"
pidfile = ENV_XMPP_DIR.."/prosody.pid"
log = { info = ENV_XMPP_DIR.."/prosody.log" }
interfaces = { "127.0.0.1" }
c2s_ports = { tonumber(ENV_XMPP_PORT) }
modules_enabled = { "roster", "saslauth", "tls", "disco", "ping", "posix" }
modules_disabled = { "s2s", "s2s_auth_certs", "offline" }
authentication = "internal_hashed"
c2s_require_encryption = true
certificates = ENV_XMPP_DIR
ssl = { certificate = ENV_XMPP_DIR.."/cert.pem", key = ENV_XMPP_DIR.."/key.pem" }

VirtualHost "127.0.0.1"
