package com.github.barteksc.pdfviewer.listener;

/**
 * Stand-in for AndroidPdfViewer's load listener (not served by any registry): told the page count
 * once a document is open
 */
public interface OnLoadCompleteListener {

    void loadComplete(int nbPages);
}
