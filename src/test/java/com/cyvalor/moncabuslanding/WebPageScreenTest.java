/*
 * Opens WebPageScreen with a page mode extra and checks the toolbar title, the URL loaded into the
 * WebView and that a finished page hides the progress view; without a network, the close button of
 * the no-internet dialog finishes the screen.
 */
package com.cyvalor.moncabuslanding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WebPageScreenTest {

    private static WebPageScreen open(String mode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebPageScreen.class);
        intent.putExtra("EXTRA_WEB_PAGE_MODE", mode);
        return Robolectric.buildActivity(WebPageScreen.class, intent).setup().get();
    }

    @Test
    public void showsThePageOfItsModeAndHidesProgressWhenLoaded() {
        WebPageScreen screen = open("WEB_MODE_TARIFFE");
        WebView webView = screen.findViewById(R.id.web_view);

        assertEquals("Tarifs", ((TextView) screen.findViewById(R.id.toolbar_title)).getText().toString());
        // The shadow records the last URL given to the WebView to load.
        assertEquals("https://webapp.buscompany.example/appnew/tarifs/tarifs.html", shadowOf(webView).getLastLoadedUrl());

        // Robolectric loads no page, so onPageFinished is called by hand on the screen's
        // WebViewClient to drive the progress hiding.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.GONE, screen.findViewById(R.id.web_view_progress).getVisibility());
    }

    @Test
    public void withoutNetworkTheDialogCloseEndsTheScreen() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Set before the screen opens so that its onCreate sees no active network.
        shadowOf(manager).setActiveNetworkInfo(null);
        WebPageScreen screen = open("WEB_MODE_WEBSHOP");

        // Cast to the androidx AlertDialog; a different dialog type fails here.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_no_net_close).performClick();
        assertTrue(screen.isFinishing());
    }
}
