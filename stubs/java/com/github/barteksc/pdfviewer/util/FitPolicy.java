package com.github.barteksc.pdfviewer.util;

/**
 * Stand-in for AndroidPdfViewer's page fit policy (not served by any registry)
 */
public enum FitPolicy {
    /**
     * The stub has only WIDTH. The library also has HEIGHT and BOTH.
     */
    WIDTH
}
