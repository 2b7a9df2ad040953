/*
 * Gives each test a fresh StandInServer, which useForApp points the app at, and stops it after the
 * test. The helpers seed the cache and build a DataFetcher whose messages and load calls the test
 * can read. They also run the Robolectric main looper until a condition holds.
 */
package com.braretro.linkgroup;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.groups.DataFetcher;
import stubserver.StandInServer;

/**
 * Runs the stand-in server for each test, the app pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StandInServer server;
    protected Application app;
    /**
     * A copy-on-write list lets the test scan messages while a fetch thread may still be adding to
     * them.
     */
    protected final List<String> messages = new CopyOnWriteArrayList<>();
    /**
     * Counts load-listener calls. JUnit builds a new instance for each test, so the count starts
     * at 0 each time.
     */
    protected int loaded;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer();
        server.useForApp();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Caches the sample data file as it is, fetched at the given time. */
    protected void seedCache(long lastUpdate) {
        // commit writes synchronously, so the cache is in place before the next line builds a
        // fetcher.
        app.getSharedPreferences("GroupsData", Context.MODE_PRIVATE).edit()
                .putString("groups_json", server.body).putLong("last_update", lastUpdate).commit();
    }

    protected DataFetcher newFetcher() {
        return new DataFetcher(app, messages::add, () -> loaded++);
    }

    /** Runs the main looper until the condition holds, then a little longer. */
    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 400 rounds of 25 ms, about 10 seconds, then gives up silently and leaves
        // the failure to the caller's asserts.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The extra 100 ms and the idle let tasks posted just after the condition, such as screen
        // updates, run.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void idleUntilFetched() throws InterruptedException {
        // Any of these three messages ends a fetch, whether it failed or saved new data.
        idleUntil(() -> messages.stream().anyMatch(m -> m.startsWith("Server error")
                || m.startsWith("Error while fetching") || m.equals(app.getString(R.string.the_data_has_been_updated_successfully))));
    }

    protected Intent nextStarted() {
        // Each call takes the next started intent off the queue, so successive calls return
        // successive activities.
        return shadowOf(app).getNextStartedActivity();
    }
}
