package com.fenvenix.howmuch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.fenvenix.howmuch.Common.util.ApiClient;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;
import stubserver.Xmpp;

/**
 * Base of the job tests: a stand-in server started in-process on a free port, the app pointed at it through the
 * system property howmuch.host, and a way to wait for replies that arrive on OkHttp's threads. The app's config
 * classes read the host once, so one server serves every test class of the sandbox, reset to its seed before each class.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // A test in another graphics mode runs in a sandbox of its own, with its own server: point the app at the
        // server of this sandbox before its config classes load.
        if (server == null) {
            server = StubServer.start();
        }
        System.setProperty("howmuch.host", server.url());
        Xmpp.start();
        synchronized (server.data) {
            server.data.reset();
        }
    }

    /** Lets the app's requests still under way end in this test, so that no reply reaches the next one. */
    @After
    public void settleRequests() throws Exception {
        waitUntil(() -> ApiClient.client.dispatcher().runningCallsCount() + ApiClient.client.dispatcher().queuedCallsCount() == 0);
    }

    /** Runs the main looper, advancing its clock, until the condition holds (10 s at most). */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the activity to start another one and returns that intent. */
    protected static Intent nextStarted(final Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    protected static void click(Activity activity, int id) {
        View v = activity.findViewById(id);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
