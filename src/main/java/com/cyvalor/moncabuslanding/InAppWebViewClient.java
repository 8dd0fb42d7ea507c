package com.cyvalor.moncabuslanding;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps every page inside the app's WebView and hides the progress bar once a page is loaded
 */
public class InAppWebViewClient extends WebViewClient {

    private final Context context;

    /**
     * Must be the Activity whose layout holds web_view_progress, because onPageFinished casts it
     * to Activity.
     */
    public InAppWebViewClient(Context context) {
        this.context = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the URL here and returning true keeps every link inside this WebView rather than
        // an outside browser.
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        ((Activity) context).findViewById(R.id.web_view_progress).setVisibility(android.view.View.GONE);
    }
}
