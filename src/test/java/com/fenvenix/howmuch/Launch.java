package com.fenvenix.howmuch;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import stubserver.StubServer;

/**
 * The README's start command (mvn test-compile exec:java): starts the stand-in server on a free localhost port,
 * points the app at it (system property howmuch.host) and runs {@link LauncherScreen}, which launches the manifest's
 * launcher activity under Robolectric, prints the screen and saves a screenshot.
 */
public class Launch {
    public static void main(String[] args) throws Exception {
        StubServer server = StubServer.start();
        System.setProperty("howmuch.host", server.url());
        System.setProperty("howmuch.xmpp.host", "127.0.0.1");
        System.setProperty("robolectric.usePreinstrumentedJars", "false"); // surefire's argLine does not apply here
        System.out.println("Stand-in server: " + server.url());
        Result result = new JUnitCore().run(LauncherScreen.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        server.stop();
        // Robolectric leaves its non-daemon main thread running: exit explicitly.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
