/*
 * Shows the bus network map as a PDF. onCreate checks connectivity, then either starts a
 * PdfDownloadTask for a fixed server path or opens a no-internet dialog. The task hands the bytes
 * back through the PdfBytesListener callback onPdfBytesLoaded, which hides the progress bar and
 * loads the bytes into the PDFView. pdfView has to be looked up before the download starts,
 * because the callback uses it. The toolbar back button, the dialog's back key and the system back
 * all go through onBackPressed, which adds a fade transition.
 */
package com.cyvalor.moncabuslanding;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.cyvalor.moncabuslanding.favs.AppFavsManager;
import com.cyvalor.moncabuslanding.theorical_schedules.PdfBytesListener;
import com.cyvalor.moncabuslanding.theorical_schedules.PdfDownloadTask;

/**
 * Lines map screen
 */
public class LinesMapScreen extends AppCompatActivity implements PdfBytesListener {

    private PDFView pdfView;

    ////////////// CLASS METHODS

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //INIT FAVS MANAGER
        AppFavsManager.getInstance();

        //SETUP UI
        setContentView(R.layout.lines_map_screen);
        // setupToolbar looks up toolbar views, so it must run after setContentView has inflated
        // the layout.
        setupToolbar();

        pdfView = findViewById(R.id.tariffe_screen_pdf_viewer);

        //OK INTERNET -> DOWNLOAD PDF
        if (AppUtils.isNetworkAvailable(this)) {
            // The progress bar stays visible until onPdfBytesLoaded gets non-empty bytes, so a failed
            // download leaves it showing.
            findViewById(R.id.pdfviewer_progress_bar).setVisibility(View.VISIBLE);
            // The index is -1 because only one PDF is fetched here; the bytes come back through
            // onPdfBytesLoaded.
            new PdfDownloadTask(this,-1).execute(
                    AppUtils.serverUrl("/appnew/image/plandureseau.pdf")
            );
        }
        //NO INTERNET -> ALERT
        else {
            showNoInternetDialog();
        }
    }

    ////////// UI UTILS

    private void setupToolbar(){
        //SHOW & SETUP
        findViewById(R.id.toolbar_button_favs).setVisibility(View.GONE);
        ((TextView)findViewById(R.id.toolbar_title)).setText(
                getString(R.string.main_menu_mappa_linee)
        );
    }

    /**
     * Show no internet message
     */
    private void showNoInternetDialog(){
        AlertDialog.Builder dialog_builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.layout_dialog_no_internet,null);

        dialog_builder.setView(dialogView);
        final AlertDialog  dialog = dialog_builder.create();
        // getWindow can return null, so the transparent background is only set when a window
        // exists; it lets only the inflated dialog layout be drawn.
        if(dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.show();
        // Back on the dialog dismisses it and then leaves the screen through onBackPressed;
        // returning false leaves the key event unconsumed.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog_, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    onBackPressed();
                }
                return false;
            }
        });

        //CLOSE BUTTON
        TextView close = dialog.findViewById(R.id.dialog_no_net_close);
        if(close != null){
            close.setOnTouchListener(new ButtonTouchListener());
            // The close button finishes the activity directly, so it skips the fade transition
            // that onBackPressed adds.
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    finish();
                }
            });
        }

        // Tapping outside no longer dismisses the dialog, which leaves back or the close button as
        // the ways out.
        dialog.setCanceledOnTouchOutside(false);
    }

    //////////// PDF BYTES DOWNLOAD LISTENER

    @Override
    public void onPdfBytesLoaded(int index, byte[] img_bytes) {
        // Null or empty bytes are ignored and the viewer stays blank; the index argument is not
        // read.
        if(img_bytes != null && img_bytes.length != 0) {
            findViewById(R.id.pdfviewer_progress_bar).setVisibility(View.GONE);
            PDFView.Configurator pdf_builder = pdfView.fromBytes(img_bytes);
            pdf_builder.enableSwipe(true);
            pdf_builder.enableDoubletap(true);
            // FitPolicy.WIDTH scales each page to the viewer's width.
            pdf_builder.pageFitPolicy(FitPolicy.WIDTH);
            pdf_builder.load();
        }
    }

    ///////////// TOOLBAR BUTTON LISTENERS

    /**
     * Toolbar back button
     * @param v - see xml
     */
    public void onToolbarBackClicked(View v){
        onBackPressed();
    }

    //////////// ACTIVITY LISTENERS

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The transition is set after super.onBackPressed, so the fade animations apply to this
        // screen's exit.
        overridePendingTransition(R.anim.activity_fade_out,R.anim.activity_fade_in);
    }
}
