package com.cyvalor.moncabuslanding.theorical_schedules;

import android.os.AsyncTask;

import com.cyvalor.moncabuslanding.AppUtils;

import java.io.IOException;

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
        // PENDING (still queued) and FINISHED both give false here.
        return getStatus() == Status.RUNNING;
    }

    /**
     * @return the bytes, null when the download failed
     */
    @Override
    protected byte[] doInBackground(String... urls) {
        try {
            // Only the first URL is downloaded; any others are ignored.
            return AppUtils.download(urls[0]);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(byte[] bytes) {
        // Runs on the main thread, and is skipped for a cancelled task. The bytes may be null.
        listener.onPdfBytesLoaded(index, bytes);
    }
}
