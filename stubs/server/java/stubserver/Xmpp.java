package stubserver;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

/**
 * Part of the server stand-in: runs Debian's prosody, the XMPP server XmppManager logs in to (configured by
 * stubs/xmpp/prosody.cfg.lua), for the tests and the start. {@link #start} makes its certificate with openssl for the
 * service name the app uses, has this JVM trust it through javax.net.ssl.trustStore, starts prosody on a free port
 * of 127.0.0.1 (howmuch.xmpp.host/port) with its data, pid and log in target/xmpp, and stops it when the JVM ends.
 * {@link #register} makes a user's XMPP account (phone as name and password) with prosodyctl, as the real backend
 * does; it does nothing when no prosody was started (the server run alone).
 */
public class Xmpp {
    static final String HOST = "127.0.0.1";
    private static final String CONFIG = new File("stubs/xmpp/prosody.cfg.lua").getAbsolutePath();
    private static final Set<String> registered = new HashSet<>();

    /** Once per JVM (the test sandboxes share its system properties). */
    public static void start() throws Exception {
        if (System.getProperty("howmuch.xmpp.dir") != null) {
            return;
        }
        File dir = new File("target/xmpp").getAbsoluteFile();
        if (dir.exists()) {
            Files.walk(dir.toPath()).sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
        }
        dir.mkdirs();
        int port;
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName(HOST))) {
            port = s.getLocalPort();
        }
        System.setProperty("howmuch.xmpp.dir", dir.getPath());
        System.setProperty("howmuch.xmpp.host", HOST);
        System.setProperty("howmuch.xmpp.port", String.valueOf(port));
        run(dir + "/openssl.log", "openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-days", "3650",
                "-subj", "/CN=" + HOST, "-addext", "subjectAltName=IP:" + HOST,
                "-keyout", dir + "/key.pem", "-out", dir + "/cert.pem").waitFor();
        run(dir + "/keytool.log", System.getProperty("java.home") + "/bin/keytool", "-importcert", "-noprompt",
                "-alias", "xmpp", "-file", dir + "/cert.pem", "-keystore", dir + "/truststore.p12",
                "-storetype", "PKCS12", "-storepass", "changeit").waitFor();
        System.setProperty("javax.net.ssl.trustStore", dir + "/truststore.p12");
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");

        Process prosody = run(dir + "/prosody.out", "prosody", "--config", CONFIG, "-F");
        Runtime.getRuntime().addShutdownHook(new Thread(prosody::destroy));
        for (long end = System.currentTimeMillis() + 10000; ; Thread.sleep(100)) {
            try (Socket s = new Socket(HOST, port)) {
                return;
            } catch (IOException e) {
                if (!prosody.isAlive() || System.currentTimeMillis() > end) {
                    throw new IllegalStateException("prosody did not start: see " + dir + "/prosody.out and prosody.log", e);
                }
            }
        }
    }

    public static synchronized void register(String name) {
        if (System.getProperty("howmuch.xmpp.dir") == null || name == null || !registered.add(name)) {
            return;
        }
        try {
            run(System.getProperty("howmuch.xmpp.dir") + "/prosodyctl.log", "prosodyctl", "--config", CONFIG,
                    "register", name, HOST, name).waitFor();
        } catch (Exception e) {
            throw new IllegalStateException("prosodyctl register " + name, e);
        }
    }

    private static Process run(String log, String... command) throws IOException {
        ProcessBuilder pb = new ProcessBuilder(command).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.appendTo(new File(log)));
        pb.environment().put("XMPP_DIR", System.getProperty("howmuch.xmpp.dir"));
        pb.environment().put("XMPP_PORT", System.getProperty("howmuch.xmpp.port"));
        return pb.start();
    }
}
