package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;

/**
 * Stand-in for AndroidPdfViewer's page scroll handle (not served by any registry); the stand-in
 * PDFView draws no pages, so there is nothing for it to scroll
 */
public class DefaultScrollHandle {

    public DefaultScrollHandle(Context context, boolean inverted) {
    }
}
