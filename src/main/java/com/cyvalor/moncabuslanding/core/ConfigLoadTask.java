package com.cyvalor.moncabuslanding.core;

import android.app.Activity;
import android.content.Context;

import com.cyvalor.moncabuslanding.AppUtils;
import com.cyvalor.moncabuslanding.favs.AppFavsManager;

import org.json.JSONException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Downloads the config update of the web app off the main thread and tells the listener how the
 * start goes on: 200 the update is stored; 300 no network or the fetch failed, the config in place
 * stays; 350 the update downloaded is unreadable (the caller deletes it); 404 no readable config
 * at all
 */
public class ConfigLoadTask {

    public interface ConfigLoadListener {
        void onLoadResult(int resCode);
    }

    private final Context context;
    private final ConfigLoadListener listener;
    private final File update;

    /**
     * @param activity the screen waiting for the result, which the listener reaches on its own
     */
    public ConfigLoadTask(Context context, Activity activity, ConfigLoadListener listener) {
        // Keeps only the application context, so the background thread does not hold a screen.
        this.context = context.getApplicationContext();
        this.listener = listener;
        update = new File(context.getFilesDir(), AppFavsManager.UPDATE_FILE);
    }

    /**
     * Runs on a background thread; the listener is called there
     */
    public void execute() {
        // Each call starts a new thread. The listener must move to the main thread before it
        // touches any views.
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.onLoadResult(load());
            }
        }).start();
    }

    /**
     * Drops the stored update, so that the bundled config is read
     */
    public void deleteUpdate() {
        update.delete();
    }

    private int load() {
        // The result stays 300 unless the download and the file write both succeed.
        int result = 300;
        if (AppUtils.isNetworkAvailable(context)) {
            try {
                byte[] body = AppUtils.download(AppUtils.serverUrl("/appnew/config/config.json"));
                // The download replaces the stored update before it is checked; an unreadable one
                // stays on disk with result 350 until deleteUpdate runs.
                try (OutputStream out = new FileOutputStream(update)) {
                    out.write(body);
                }
                result = readable(update) ? 200 : 350;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Offline with a readable stored update gives 300. After a 350, or with no readable
        // update, the bundled config decides between the result so far and 404.
        if (result == 200 || (result == 300 && readable(update))) {
            return result;
        }
        // Without a readable update, AppFavsManager reads the bundled config
        return readable(null) ? result : 404;
    }

    /**
     * @param file the stored update, or null for the bundled config
     */
    private boolean readable(File file) {
        try {
            // readableConfig closes the stream. A missing update file throws FileNotFoundException
            // and counts as unreadable.
            return readableConfig(file == null ? context.getAssets().open("config.json") : new FileInputStream(file));
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * @return whether AppFavsManager can build every line of this config
     */
    private static boolean readableConfig(InputStream in) {
        try (InputStream config = in) {
            // Parses only as a test: the lines are thrown away and the manager's data is left
            // unchanged.
            AppFavsManager.readLines(new String(AppUtils.readAll(config), "UTF-8"));
            return true;
        } catch (IOException | JSONException e) {
            return false;
        }
    }
}
