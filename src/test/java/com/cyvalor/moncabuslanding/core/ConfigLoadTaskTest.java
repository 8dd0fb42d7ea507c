/*
 * Runs ConfigLoadTask against the stub web server and checks the code it hands to its callback and
 * whether it leaves an update file in the app's files directory. Each test starts the server
 * first. After each test, the update file is deleted and the shared config is reloaded, so later
 * tests see the bundled network.
 */
package com.cyvalor.moncabuslanding.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.cyvalor.moncabuslanding.favs.AppFavsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import stub.WebAppServer;

@RunWith(RobolectricTestRunner.class)
public class ConfigLoadTaskTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final File update = new File(app.getFilesDir(), AppFavsManager.UPDATE_FILE);
    /**
     * Written by the task's callback. Zero means no result yet, which is what run() polls on.
     */
    private final AtomicInteger result = new AtomicInteger();
    /**
     * One task instance serves every run within a test, and run() executes it again for each
     * check.
     */
    private final ConfigLoadTask task = new ConfigLoadTask(app, null, result::set);

    @Before
    public void start() throws Exception {
        WebAppServer.start();
    }

    @After
    public void reloadBundled() {
        update.delete();
        AppFavsManager.getInstance().loadConfig();
    }

    private int run() throws InterruptedException {
        result.set(0);
        task.execute();
        // Polls up to 500 times at 20 ms, about 10 seconds, and stops as soon as the callback
        // stores a non-zero code. On timeout it returns 0, which fails the assertion.
        for (int i = 0; i < 500 && result.get() == 0; i++) {
            Thread.sleep(20);
        }
        return result.get();
    }

    @Test
    public void failedFetchOrNoNetworkStoresNothing() throws Exception {
        WebAppServer.serve("/appnew/config/config.json", null);
        assertEquals(300, run());
        assertFalse(update.exists());

        // The second check runs with the server started again but with no active network info.
        WebAppServer.start();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(300, run());
        assertFalse(update.exists());
    }

    @Test
    public void validUpdateIsStoredAndRead() throws Exception {
        assertEquals(200, run());
        AppFavsManager.getInstance().loadConfig();
        assertEquals(15, AppFavsManager.getInstance().getLine(1).getAndataTrips().size());
    }

    @Test
    public void unreadableUpdateIsReportedThenDeleted() throws Exception {
        WebAppServer.serve("/appnew/config/config.json", "{\"lines\":[{\"name\":\"1\"}]}".getBytes());
        assertEquals(350, run());
        // After the 350 result, deleteUpdate must leave no update file behind.
        task.deleteUpdate();
        assertFalse(update.exists());
    }
}
