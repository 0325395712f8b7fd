/*
 * Holds one shared XMPP connection over TCP using Smack, and every field is static. login builds a
 * configuration from the host and port fields, which system properties can set. It then
 * disconnects and replaces any earlier connection, connects, logs in and attaches a listener. The
 * listener logs connection events; when the connection closes with an error whose message contains
 * conflict, it sends an empty message 3 to the stored handler and disconnects. The constructor
 * only stores the context and handler, so it must run before a conflict close can reach a handler.
 */
package com.fenvenix.howmuch;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

public class XmppManager {
    // 服务器的IP地址（系统属性 howmuch.xmpp.host 可改）。
    private static String host = System.getProperty("howmuch.xmpp.host", "203.0.113.10");
    // 服器的名称。
    private static String serviceName = System.getProperty("howmuch.xmpp.host", "203.0.113.10");
    // xmmp的端口（系统属性 howmuch.xmpp.port 可改）。
    private static int port = Integer.getInteger("howmuch.xmpp.port", 5222);
    /**
     * Null until the first login. After that it holds the connection from the latest attempt, even
     * a failed one, which is left disconnected.
     */
    private static XMPPTCPConnection connection = null;
    private static Context context;
    private static  Handler handler;

    /**
     * Writes the static fields, so the last instance created supplies the handler for every
     * listener.
     */
    public  XmppManager(Context context,Handler handler) {
        this.context = context;
        this.handler=handler;
    }

    public static XMPPTCPConnection getConnection() {
        return connection;
    }

    /**
     * Returns true only when both connect and login succeed; any exception in either step makes it
     * disconnect and return false.
     */
    public static  boolean login(String name,String password) {
        new XMPPTCPConnection(name, password, "");
        boolean loggedIn = false;

        try {
            // TLS is required, the user name and password are the credentials, and the user name
            // is also the resource.
            XMPPTCPConnectionConfiguration config = XMPPTCPConnectionConfiguration
                    .builder()
                    .setHost(host)
                    .setPort(port)
                    .setServiceName(serviceName)
                    .setSecurityMode(ConnectionConfiguration.SecurityMode.required)
                    .setDebuggerEnabled(false)
                    .setResource(name)//设置登录资源
                    .setUsernameAndPassword(name, password)
                    .build();
            // This replaces the shared connection that getConnection returns. The previous
            // connection is disconnected first.
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            connection = new XMPPTCPConnection(config);
            if (config == null) {
                return false;
            }
        } catch (Exception e) {
            // If building the configuration fails, login returns false without touching the
            // network or the existing connection.
            return loggedIn;
        }

        try {
            connection.connect();
            connection.login();
            // The listener is added only after a successful login, so a failed attempt leaves its
            // connection without a listener.
            connection.addConnectionListener(new XmppConnectionListener());
            loggedIn=true;
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // The failed connection is disconnected, but it stays in the shared field.
                connection.disconnect();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            loggedIn=false;
        }
        return loggedIn;
    }

    private static  class XmppConnectionListener implements ConnectionListener {

        @Override
        public void connected(XMPPConnection xmppConnection) {
            Log.e("ooooooooooooooooooooo22","非正常关闭异常:111");
        }

        @Override
        public void authenticated(XMPPConnection xmppConnection, boolean b) {
        }

        @Override
        public void connectionClosed() {
            Log.e("ooooooooooooooooooooo","非正常关闭异常:111");
        }

        @Override
        public void connectionClosedOnError(Exception e) {
            // Only errors whose message contains conflict are handled; other errors are ignored,
            // and a null message counts as no match.
            if (e.getMessage() != null &&e.getMessage().contains("conflict")){
                Log.e("ooooooooooooooooooe","非正常关闭异常:"+e.getMessage());
                handler.sendEmptyMessage(3);
                e.printStackTrace();
                // Disconnects whichever connection the shared field holds at that moment.
                if (connection!=null){
                    try {
                        connection.disconnect();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }


        }

        @Override
        public void reconnectingIn(int i) {

        }

        @Override
        public void reconnectionSuccessful() {

        }

        @Override
        public void reconnectionFailed(Exception e) {

        }
    }
}
