package com.cyvalor.moncabuslanding.theorical_schedules;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the bytes of a URL off the main thread and hands them to the listener with the task's
 * index; a cancelled task hands nothing
 */
public class PdfDownloadTask extends AsyncTask<String, Void, byte[]> {

    private final PdfBytesListener listener;
    private final int index;

    public PdfDownloadTask(PdfBytesListener listener, int index) {
        this.listener = listener;
        this.index = index;
    }

    public boolean isRunning() {
        return getStatus() == Status.RUNNING;
    }

    /**
     * @return the bytes, null when the download failed
     */
    @Override
    protected byte[] doInBackground(String... urls) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(byte[] bytes) {
        listener.onPdfBytesLoaded(index, bytes);
    }
}
