/*
 * Shows the timetable PDFs of one bus line, one direction for some lines and two for the rest,
 * with a toolbar toggle between them. onCreate stops early with a dialog when offline; otherwise
 * it reads the line index, starts one PdfDownloadTask per direction and builds the toolbar. The
 * tasks report back through onPdfBytesLoaded, and once every needed byte array is present,
 * loadPdfViews fills the PDFViews. Their load callbacks set pdfReady, and from then on
 * showPdfViews hides the spinner and shows the selected direction. onStop cancels running
 * downloads and onRestart restarts the cancelled ones.
 */
package com.cyvalor.moncabuslanding.theorical_schedules;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.cyvalor.moncabuslanding.AppUtils;
import com.cyvalor.moncabuslanding.ButtonTouchListener;
import com.cyvalor.moncabuslanding.R;
import com.cyvalor.moncabuslanding.favs.AppFavsManager;
import com.cyvalor.moncabuslanding.favs.Line;
import com.cyvalor.moncabuslanding.favs.MarqueeController;

public class TheoricalSchedulesScreen extends AppCompatActivity
        implements PdfBytesListener {

    private boolean pdfReady;
    private byte[] ritornoBytes, andataBytes;
    private PDFView andataPdfView, ritornoPdfView;
    private TextView ritornoTextView, andataTextView;
    private PdfDownloadTask ritornoTask, andataTask;
    /**
     * Direction code: 1 is andata, 2 is ritorno. The same codes are passed to PdfDownloadTask and
     * come back in onPdfBytesLoaded.
     */
    private int selectedDirection = 1;
    private boolean isSingleDirection;
    private boolean progressBarHidden;
    /**
     * Counts load-complete callbacks in two-direction mode only; the views count as ready when it
     * reaches 2.
     */
    private int loadedPdfCount;
    private int lineIndex;

    public void onToolbarBackClicked(View view)
    {
        onBackPressed();
    }

    private void setupSingleDirectionToolbar() {

        findViewById(R.id.toolbar_title).setVisibility(View.GONE);
        findViewById(R.id.toolbar_button_favs).setVisibility(View.GONE);

        findViewById(R.id.toolbar_layout_only_andata_label).setVisibility(View.VISIBLE);
        andataTextView = findViewById(R.id.toolbar_layout_text_only_andata);

        // Only called when lineIndex is 6, 7 or 8, so one of the two resource labels is always
        // applied; index 6 gets its own label, while 7 and 8 share one.
        if (lineIndex==6) andataTextView.setText(getString(R.string.info_line_name_traghetto));
        else if (lineIndex==7 || lineIndex==8) andataTextView.setText(getString(R.string.info_line_name_notturno));

    }

    private void setupBidirectionalToolbar()
    {
        findViewById(R.id.toolbar_button_favs).setVisibility(View.GONE);
        findViewById(R.id.toolbar_title).setVisibility(View.GONE);

        findViewById(R.id.toolbar_layout_andata_ritorno_label).setVisibility(View.VISIBLE);

        andataTextView = findViewById(R.id.toolbar_layout_text_andata);
        ritornoTextView = findViewById(R.id.toolbar_layout_text_ritorno);

        String andataTemp, ritornoTemp;
        andataTemp = AppFavsManager.getInstance().getLine(lineIndex).getAndataName();
        ritornoTemp = AppFavsManager.getInstance().getLine(lineIndex).getRitornoName();

        // Any stop name containing "Monaco-Ville" is cut down to exactly that text, so a longer
        // name that includes it shows only "Monaco-Ville".
        if (andataTemp.contains("Monaco-Ville")) andataTemp="Monaco-Ville";
        if (ritornoTemp.contains("Monaco-Ville")) ritornoTemp="Monaco-Ville";

        andataTextView.setText(andataTemp);
        ritornoTextView.setText(ritornoTemp);

        andataTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only when the other direction is active, so tapping the already selected
                // label does nothing.
                if (selectedDirection==2) selectAndata();
            }
        });

        ritornoTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedDirection==1) selectRitorno();
            }
        });
    }

    private void selectAndata() {

        selectedDirection = 1;

        // Before the PDFs finish loading, only the state and styling change; the views appear
        // later through markPdfReadyIfLoaded with this selection.
        if (pdfReady) showPdfViews();

        // The selected label gets the filled shape and white text, and the other gets the empty
        // shape and red text.
        andataTextView.setBackgroundResource(R.drawable.shape_toolbar_selector_filled);
        ritornoTextView.setBackgroundResource(R.drawable.shape_toolbar_selector_empty);
        ritornoTextView.setTextColor(Color.parseColor("#c40707"));
        andataTextView.setTextColor(Color.parseColor("#ffffff"));
    }

    private void selectRitorno() {

        selectedDirection = 2;

        if (pdfReady) showPdfViews();

        ritornoTextView.setBackgroundResource(R.drawable.shape_toolbar_selector_filled);
        andataTextView.setBackgroundResource(R.drawable.shape_toolbar_selector_empty);
        andataTextView.setTextColor(Color.parseColor("#c40707"));
        ritornoTextView.setTextColor(Color.parseColor("#ffffff"));

    }

    private void markPdfReadyIfLoaded() {
        // Example: andata finishes first, count 1, nothing shown; ritorno finishes, count 2, views
        // revealed. The order of the two callbacks does not matter.
        if (loadedPdfCount==2) {

            pdfReady = true;
            showPdfViews();
        }
    }

    private boolean hasRequiredPdfData() {
        // Single-direction lines never download ritorno, so only andata bytes are required there.
        return isSingleDirection ? andataBytes!=null : (andataBytes!=null && ritornoBytes!=null);
    }

    private void hideProgressBar() {

        // The flag makes this idempotent, since showPdfViews runs again on every direction toggle.
        if (!progressBarHidden) {
            progressBarHidden = true;
            findViewById(R.id.theorical_schedules_progress_bar).setVisibility(View.GONE);
        }
    }

    private void showMarquee()
    {
        Line currentLine = AppFavsManager.getInstance().getLine(lineIndex);

        if (currentLine!=null && currentLine.hasMarquee()) {

            findViewById(R.id.marquee_frame_theoretical).setVisibility(View.VISIBLE);

            FrameLayout marqueeParent = findViewById(R.id.marquee_parent_theoretical);
            TextView marqueeTarget = findViewById(R.id.marquee_target_theoretical);

            MarqueeController marqueeController = new MarqueeController(this, marqueeTarget, marqueeParent, false);
            // The separator string is handed to the line, which builds the scrolling text from its
            // messages.
            marqueeController.setText(currentLine.getMessageText("           -           "));
        }

        else
        {
            // Lines without a marquee, or an index with no line, collapse the frame entirely.
            findViewById(R.id.marquee_frame_theoretical).setVisibility(View.GONE);
        }
    }

    private void showPdfViews() {

        hideProgressBar();

        if (selectedDirection == 1) {
            andataPdfView.setVisibility(View.VISIBLE);
            // ritornoPdfView has no content in single-direction mode, so it is left alone.
            // INVISIBLE keeps the hidden view's layout space.
            if (!isSingleDirection) ritornoPdfView.setVisibility(View.INVISIBLE);
        } else {
            // Reached only in two-direction mode, because selectRitorno is wired only to the
            // ritorno label.
            ritornoPdfView.setVisibility(View.VISIBLE);
            andataPdfView.setVisibility(View.INVISIBLE);
        }
    }

    private void loadPdfViews() {

        // Both views get identical settings: swipe, double tap, width fit, a scroll handle and 10
        // spacing.
        PDFView.Configurator andataConfig = andataPdfView.fromBytes(andataBytes);
        andataConfig.enableSwipe(true);
        andataConfig.enableDoubletap(true);
        andataConfig.pageFitPolicy(FitPolicy.WIDTH);
        andataConfig.scrollHandle(new DefaultScrollHandle(this, true));
        andataConfig.spacing(10);
        andataConfig.onLoad(new OnLoadCompleteListener() {
            @Override
            public void loadComplete(int nbPages) {

                // A single PDF is ready as soon as it loads, so the counter is bypassed.
                if (isSingleDirection) {
                    pdfReady = true;
                    showPdfViews();
                } else {
                    loadedPdfCount++;
                    markPdfReadyIfLoaded();
                }
            }
        });

        andataConfig.load();

        // Stops before touching ritornoBytes, which stay null for single-direction lines.
        if (isSingleDirection) return;

        PDFView.Configurator ritornoConfig = ritornoPdfView.fromBytes(ritornoBytes);

        ritornoConfig.enableSwipe(true);
        ritornoConfig.enableDoubletap(true);

        ritornoConfig.pageFitPolicy(FitPolicy.WIDTH);
        ritornoConfig.scrollHandle(new DefaultScrollHandle(this, true));
        ritornoConfig.spacing(10);

        ritornoConfig.onLoad(new OnLoadCompleteListener() {
            @Override
            public void loadComplete(int nbPages) {

                loadedPdfCount++;
                markPdfReadyIfLoaded();
            }
        });

        ritornoConfig.load();
    }

    private void startScheduleDownloads() {

        andataTask = new PdfDownloadTask(this, 1);
        // Both URL arrays are indexed by lineIndex. ritornoTask stays null for single-direction
        // lines, which the null checks in onStop and onRestart rely on.
        andataTask.execute(AppUtils.andataScheduleUrls[lineIndex]);

        if (!isSingleDirection) {
            ritornoTask = new PdfDownloadTask(this, 2);
            ritornoTask.execute(AppUtils.ritornoScheduleUrls[lineIndex]);
        }
    }

    private void showNoInternetDialog() {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

        View dialogLayout = getLayoutInflater().inflate(R.layout.layout_dialog_no_internet, null);
        dialogBuilder.setView(dialogLayout);

        final AlertDialog dialog = dialogBuilder.create();

        // A transparent window background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.show();

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back dismisses the dialog and leaves with the slide animation. Returning false
                // leaves the key event unconsumed.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    onBackPressed();
                }
                return false;
            }
        });

        TextView okButton = dialog.findViewById(R.id.dialog_no_net_close);

        if (okButton != null) {
            okButton.setOnTouchListener(new ButtonTouchListener());
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // finish() here skips the slide-down transition that onBackPressed applies.
                    finish();
                }
            });
        }

        // Outside taps cannot dismiss the dialog, so the only ways out are the button and the back
        // key.
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applied after super so the exit uses the slide-down animation instead of the default
        // one.
        this.overridePendingTransition(R.anim.no_change, R.anim.activity_slide_down);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppFavsManager.getInstance();

        setContentView(R.layout.theorical_schedules_screen);

        if (!AppUtils.isNetworkAvailable(this)) {
            showNoInternetDialog();
            // Returns before lineIndex is parsed or any task is created, so both tasks stay null
            // and onStop and onRestart skip them.
            findViewById(R.id.theorical_schedules_progress_bar).setVisibility(View.GONE);
            findViewById(R.id.toolbar).setVisibility(View.GONE);
            return;
        }

        // The extra arrives as a String; if it is missing or not numeric, parseInt throws a
        // NumberFormatException and the screen fails to open.
        lineIndex = Integer.parseInt(getIntent().getStringExtra("EXTRA_LINE_INDEX"));

        andataPdfView = findViewById(R.id.theorical_schedules_pdf_viewer_andata);
        ritornoPdfView = findViewById(R.id.theorical_schedules_pdf_viewer_ritorno);
        // Ferry and night lines only have a single schedule
        isSingleDirection = lineIndex==6 || lineIndex==7 || lineIndex==8;

        // isSingleDirection must already be set here, because the downloads and the toolbar choice
        // both branch on it.
        showMarquee();
        startScheduleDownloads();
        if (isSingleDirection) setupSingleDirectionToolbar();
        else setupBidirectionalToolbar();

    }

    @Override
    protected void onStop() {
        super.onStop();

        // Running downloads are cancelled when the screen is no longer visible, so their results
        // are not delivered after leaving; onRestart starts them again.
        if (andataTask != null && andataTask.isRunning())
            andataTask.cancel(true);

        if (ritornoTask != null && ritornoTask.isRunning())
            ritornoTask.cancel(true);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Only cancelled tasks are refetched. Example: andata completed and ritorno was cancelled,
        // so only ritorno downloads again, and the stored andata bytes are kept.
        if (andataTask != null && andataTask.isCancelled()) {
            andataTask = new PdfDownloadTask(this, 1);
            andataTask.execute(AppUtils.andataScheduleUrls[lineIndex]);
        }

        if (ritornoTask != null && ritornoTask.isCancelled()) {
            ritornoTask = new PdfDownloadTask(this, 2);
            ritornoTask.execute(AppUtils.ritornoScheduleUrls[lineIndex]);
        }
    }

    @Override
    public void onPdfBytesLoaded(int direction, byte[] pdfBytes) {
        // Ignore missing bytes so the PDF views cannot start on partial/null data.
        if (pdfBytes == null || pdfBytes.length == 0) return;

        // Direction codes other than 1 or 2 store nothing.
        if (direction == 1)
            andataBytes = pdfBytes;
        else if (direction == 2)
            ritornoBytes = pdfBytes;

        // Example: in a two-direction line, andata arrives and nothing loads; when ritorno
        // arrives, both arrays are present and both views load.
        if (hasRequiredPdfData()) loadPdfViews();
    }

}
