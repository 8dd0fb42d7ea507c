/*
 * Shows one web page inside the app, chosen by a mode string in the launching Intent, with back,
 * forward and reload buttons under it. onCreate first checks the network. With no connection it
 * shows a blocking dialog, hides the progress view and toolbar, and returns before the web view is
 * set up. Otherwise it maps the mode to a title and an address, wires the buttons to onClick,
 * configures the WebView and starts loading. webView is assigned only on that second path, and the
 * buttons that use it are wired only there too.
 */
package com.cyvalor.moncabuslanding;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.cyvalor.moncabuslanding.favs.AppFavsManager;

/**
 * Questa è una schermata utilizzata per mostrare pagine web nell'applicazione (eg. Shop, policy, homepage,
 * ecc...)
 */
public class WebPageScreen extends AppCompatActivity implements View.OnClickListener {

       // Vista
       private WebView webView;


       // ---                       UTILS                         --- //


       private void showNoInternetDialog() {

              // This runs only when there is no connection, and both ways out of the dialog also
              // leave the screen.
              AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

              LayoutInflater layoutInflater = getLayoutInflater();
              View contentView = layoutInflater.inflate(R.layout.layout_dialog_no_internet, null);
              dialogBuilder.setView(contentView);

              final AlertDialog dialog = dialogBuilder.create();

              if (dialog.getWindow() != null) {

                     // The window background is made transparent so only the inflated layout's own
                     // drawing shows, not the default dialog frame.
                     dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

              }

              // show() comes before the findViewById below, because an AlertDialog creates its
              // views when it is first shown and the lookup returns null before that.
              dialog.show();

              // Col pulsante di back si chiudono il dialog e la schermata
              dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                     @Override
                     public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {

                            if (keyCode == KeyEvent.KEYCODE_BACK) {

                                   dialog.dismiss();
                                   // onBackPressed finishes the screen with the fade, so Back
                                   // closes both the dialog and the screen.
                                   onBackPressed();

                            }

                            // Returning false leaves the key event unconsumed, so the dialog's own
                            // key handling still runs after this.
                            return false;
                     }

              });

              // Il pulsante chiudi termina la schermata
              TextView closeButton = dialog.findViewById(R.id.dialog_no_net_close);

              // The null check covers a layout that lacks this id.
              if (closeButton != null) {

                     closeButton.setOnTouchListener(new ButtonTouchListener());
                     closeButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {

                                   dialog.dismiss();
                                   // finish() bypasses onBackPressed, so this exit gets the
                                   // default animation rather than the fade.
                                   finish();

                            }

                     });

              }

              // With outside taps ignored, the dialog can only be left through Back or the close
              // button, and both end the screen.
              dialog.setCanceledOnTouchOutside(false);

       }


       // ---                       OVERRIDES                         --- //


       @Override
       public void onBackPressed() {

              super.onBackPressed();

              // Placed after super.onBackPressed so the fade replaces the default exit animation.
              overridePendingTransition(R.anim.activity_fade_out, R.anim.activity_fade_in);

       }


       @Override
       public void onClick(View view) {

              // The buttons get this listener only after the network check passes, so webView is
              // set whenever this runs.
              switch (view.getId()) {

                     case R.id.web_bottom_back:

                            // Each move is checked first, so a tap at either end of the history
                            // does nothing.
                            if (webView.canGoBack()) {

                                   webView.goBack();

                            }

                            break;

                     case R.id.web_bottom_forward:

                            if (webView.canGoForward()) {

                                   webView.goForward();

                            }

                            break;

                     case R.id.web_bottom_reload:

                            webView.reload();

                            break;

                     default:
                            break;

              }

       }


       @SuppressLint("SetJavaScriptEnabled")
       @Override
       protected void onCreate(Bundle savedInstanceState) {

              super.onCreate(savedInstanceState);

              AppFavsManager.getInstance();
              setContentView(R.layout.web_page_screen);

              // Controllo connettività internet
              if (!AppUtils.isNetworkAvailable(this)) {

                     showNoInternetDialog();

                     findViewById(R.id.web_view_progress).setVisibility(View.GONE);
                     findViewById(R.id.toolbar).setVisibility(View.GONE);

                     return;

              }

              // Rimanenti
              Intent incomingIntent = getIntent();
              // The value comes from the launching screen; for example, "WEB_MODE_TARIFFE" from
              // the outlets screen selects the tariffs title and page.
              String webMode = incomingIntent.getStringExtra("EXTRA_WEB_PAGE_MODE");
              String screenTitle = "";
              String webURL = "";

              // Each case sets the title and the address together.
              switch (webMode) {

                     case "WEB_MODE_WEBSHOP":
                            screenTitle = getString(R.string.screen_title_negozio);
                            webURL = "https://shop.buscompany.example";
                            break;

                     case "WEB_MODE_POLICY":
                            screenTitle = getString(R.string.screen_title_policy);
                            webURL = "https://webapp.buscompany.example/appnew/privacy/privacy.html";
                            break;

                     case "WEB_MODE_TARIFFE":
                            screenTitle = getString(R.string.screen_title_tariffe);
                            webURL = "https://webapp.buscompany.example/appnew/tarifs/tarifs.html";
                            break;

                     case "WEB_MODE_HOMEPAGE":
                            screenTitle = getString(R.string.screen_title_web);
                            webURL = "https://buscompany.example/";
                            break;

                     default:
                            break;
              }

              // Pulsanti a parte
              View backButton = findViewById(R.id.web_bottom_back);
              View reloadButton = findViewById(R.id.web_bottom_reload);
              View fowardButton = findViewById(R.id.web_bottom_forward);

              backButton.setOnTouchListener(new ButtonTouchListener());
              reloadButton.setOnTouchListener(new ButtonTouchListener());
              fowardButton.setOnTouchListener(new ButtonTouchListener());

              backButton.setOnClickListener(this);
              reloadButton.setOnClickListener(this);
              fowardButton.setOnClickListener(this);

              // Setup webview
              webView = findViewById(R.id.web_view);
              // The lint warning for this call is silenced by the annotation on onCreate.
              webView.getSettings().setJavaScriptEnabled(true);

              // setWebContentsDebuggingEnabled exists only from API 19, hence the version check.
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                     WebView.setWebContentsDebuggingEnabled(false);

              }

              // Pinch zoom stays available while the on-screen zoom buttons are hidden.
              webView.getSettings().setBuiltInZoomControls(true);
              webView.getSettings().setDisplayZoomControls(false);
              // Scale 1, together with overview mode and a wide viewport, opens the page zoomed
              // out to fit the screen width.
              webView.setInitialScale(1);
              webView.getSettings().setLoadWithOverviewMode(true);
              webView.getSettings().setUseWideViewPort(true);

              // Set before loadUrl so the client also handles the first load.
              webView.setWebViewClient(new InAppWebViewClient(this));
              webView.loadUrl(webURL);

              // Titolo schermata
              TextView titleText = findViewById(R.id.toolbar_title);
              // The title comes from the mode, not from the loaded page.
              titleText.setText(screenTitle);

              View favsIcon = findViewById(R.id.toolbar_button_favs);
              favsIcon.setVisibility(View.GONE);

       }


       // ---                       XML                         --- //


       public void onToolbarBackClicked(View view) {

              // Public with a View parameter so the toolbar layout can bind it by name.
              onBackPressed();

       }

}
