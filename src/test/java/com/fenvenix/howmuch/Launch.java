package com.fenvenix.howmuch;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import stubserver.StubServer;
import stubserver.Xmpp;

/**
 * The README's start command (mvn test-compile exec:java): starts prosody ({@link Xmpp}) and the stand-in server on
 * free localhost ports, points the app at them (system properties howmuch.xmpp.host/port, howmuch.host) and runs
 * {@link LauncherScreen}, which launches the manifest's launcher activity under Robolectric, prints the screen and
 * saves a screenshot.
 */
public class Launch {
    public static void main(String[] args) throws Exception {
        Xmpp.start();
        StubServer server = StubServer.start();
        System.setProperty("howmuch.host", server.url());
        System.setProperty("robolectric.usePreinstrumentedJars", "false"); // surefire's argLine does not apply here
        System.out.println("Stand-in server: " + server.url());
        System.out.println("XMPP server (prosody): 127.0.0.1:" + System.getProperty("howmuch.xmpp.port"));
        Result result = new JUnitCore().run(LauncherScreen.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        server.stop();
        // Robolectric leaves its non-daemon main thread running: exit explicitly.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
