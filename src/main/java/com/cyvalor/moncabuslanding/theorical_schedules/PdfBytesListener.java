package com.cyvalor.moncabuslanding.theorical_schedules;

/**
 * Receives the bytes of a downloaded PDF
 */
public interface PdfBytesListener {

    /**
     * @param index the index given to the download task
     * @param bytes the PDF, null or empty when the download failed
     */
    void onPdfBytesLoaded(int index, byte[] bytes);
}
