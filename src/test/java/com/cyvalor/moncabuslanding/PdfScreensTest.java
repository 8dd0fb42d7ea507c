/*
 * Tests the network map and timetable PDF screens against a local WebAppServer started before each
 * test, whose responses serve() can replace with null or with bytes that are not a PDF. Screens
 * are built with Robolectric, and their background downloads are awaited by polling the main
 * looper until a condition holds. A viewer's text shows which PDF it loaded, and the visibility of
 * the progress bar and the viewers shows whether a document was displayed. No-network cases set
 * the shadow connectivity manager so that it has no active network.
 */
package com.cyvalor.moncabuslanding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cyvalor.moncabuslanding.favs.AppFavsManager;
import com.cyvalor.moncabuslanding.theorical_schedules.PdfDownloadTask;
import com.cyvalor.moncabuslanding.theorical_schedules.TheoricalSchedulesScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import stub.WebAppServer;

@RunWith(RobolectricTestRunner.class)
public class PdfScreensTest {

    private static final String RETOUR_1 = "/appnew/horaires/ligne1_retour.pdf";

    @Before
    public void startServer() throws Exception {
        WebAppServer.start();
    }

    private static <T extends Activity> T open(Class<T> screen, String line) {
        return Robolectric.buildActivity(screen, intent(screen, line)).setup().get();
    }

    /** Opened as MainMenuScreen (line null) or ListOfLinesScreen in MODE_THEORICAL open them */
    private static Intent intent(Class<? extends Activity> screen, String line) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (line != null) intent.putExtra("EXTRA_LINE_INDEX", "" + line);
        return intent;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 20 ms, about 10 s: each round idles the main looper so posted
        // onPostExecute calls run, then sleeps so the background threads progress; the final
        // assert fails if the condition never held.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** AsyncTasks run one at a time: one more ends after the screen's downloads were handed over */
    private static void awaitDownloads() throws InterruptedException {
        boolean[] done = {false};
        // The probe fetches the server root and ignores the result; it matters only that its
        // completion is delivered after the screen's queued tasks.
        new PdfDownloadTask((index, bytes) -> done[0] = true, 0).execute(AppUtils.serverUrl("/"));
        await(() -> done[0]);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static int shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility();
    }

    @Test
    public void linesMapShown() throws Exception {
        LinesMapScreen screen = open(LinesMapScreen.class, null);
        // The progress bar turns GONE once the map PDF is displayed.
        await(() -> shown(screen, R.id.pdfviewer_progress_bar) == View.GONE);
        assertTrue(text(screen, R.id.tariffe_screen_pdf_viewer).contains("Plan du réseau - nuit"));
    }

    @Test
    public void failedMapDownloadKeepsProgress() throws Exception {
        WebAppServer.serve("/appnew/image/plandureseau.pdf", null);
        LinesMapScreen screen = open(LinesMapScreen.class, null);
        awaitDownloads();
        // A failed download leaves the progress bar visible and the viewer empty.
        assertEquals(View.VISIBLE, shown(screen, R.id.pdfviewer_progress_bar));
        assertEquals("", text(screen, R.id.tariffe_screen_pdf_viewer));
    }

    @Test
    public void noInternetDialogCloseEndsScreen() {
        // With no active network, each screen shows the no-internet dialog; the shadow setting
        // holds for both screens in the loop.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        for (Class<? extends Activity> cls : List.of(LinesMapScreen.class, TheoricalSchedulesScreen.class)) {
            // The map screen takes no line extra, while the timetable screen needs a line index.
            Activity screen = open(cls, cls == LinesMapScreen.class ? null : "0");
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_no_net_close).performClick();
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void twoDirectionTimetableShownAndSwitched() throws Exception {
        // Set on the singleton before the screen opens, so the marquee shows this message.
        AppFavsManager.getInstance().getLine(0).setMessages(new ArrayList<>(List.of("Déviation")));
        TheoricalSchedulesScreen screen = open(TheoricalSchedulesScreen.class, "0");
        await(() -> shown(screen, R.id.theorical_schedules_progress_bar) == View.GONE);
        assertEquals("Déviation", text(screen, R.id.marquee_target_theoretical));
        assertEquals("Monaco-Ville", text(screen, R.id.toolbar_layout_text_ritorno));
        assertEquals(View.VISIBLE, shown(screen, R.id.theorical_schedules_pdf_viewer_andata));
        // INVISIBLE keeps the ritorno viewer's layout space while the aller viewer is shown.
        assertEquals(View.INVISIBLE, shown(screen, R.id.theorical_schedules_pdf_viewer_ritorno));
        assertTrue(text(screen, R.id.theorical_schedules_pdf_viewer_andata).contains("ligne 1 - aller"));

        // Tapping the ritorno title swaps which viewer is visible; both PDFs are already loaded.
        screen.findViewById(R.id.toolbar_layout_text_ritorno).performClick();
        assertEquals(View.INVISIBLE, shown(screen, R.id.theorical_schedules_pdf_viewer_andata));
        assertEquals(View.VISIBLE, shown(screen, R.id.theorical_schedules_pdf_viewer_ritorno));
        assertTrue(text(screen, R.id.theorical_schedules_pdf_viewer_ritorno).contains("ligne 1 - retour"));
    }

    @Test
    public void timetableDownloadsStartAgainOnReturn() throws Exception {
        // the screen is left while its downloads still wait in the AsyncTask queue
        CountDownLatch queue = new CountDownLatch(1);
        // A blocking task occupies AsyncTask's serial executor, so the screen's downloads queue
        // behind it while the screen is paused and stopped.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                queue.await();
            } catch (InterruptedException ignored) {
            }
        });
        Intent intent = intent(TheoricalSchedulesScreen.class, "7");
        ActivityController<TheoricalSchedulesScreen> controller = Robolectric.buildActivity(TheoricalSchedulesScreen.class, intent).setup().pause().stop();
        // Releases the queue only after the stop, so the queued downloads end while the screen is
        // away; the progress bar must still go once it returns.
        queue.countDown();
        controller.restart().start().resume();
        await(() -> shown(controller.get(), R.id.theorical_schedules_progress_bar) == View.GONE);
    }

    @Test
    public void nightLineShowsItsOnlyTimetable() throws Exception {
        TheoricalSchedulesScreen screen = open(TheoricalSchedulesScreen.class, "7");
        await(() -> shown(screen, R.id.theorical_schedules_progress_bar) == View.GONE);
        assertEquals("Bus de nuit", text(screen, R.id.toolbar_layout_text_only_andata));
        assertEquals(View.GONE, shown(screen, R.id.marquee_frame_theoretical));
        assertEquals(View.VISIBLE, shown(screen, R.id.theorical_schedules_pdf_viewer_andata));
        assertTrue(text(screen, R.id.theorical_schedules_pdf_viewer_andata).contains("ligne N1 - aller"));
    }

    @Test
    public void timetableWaitsForBothDirections() throws Exception {
        // retour not downloaded: aller is not even loaded
        WebAppServer.serve(RETOUR_1, null);
        TheoricalSchedulesScreen screen = open(TheoricalSchedulesScreen.class, "0");
        // Both results must have been delivered before the assertions, or an unfinished download
        // would look like a waiting screen.
        awaitDownloads();
        assertEquals(View.VISIBLE, shown(screen, R.id.theorical_schedules_progress_bar));
        assertEquals("", text(screen, R.id.theorical_schedules_pdf_viewer_andata));

        // retour unreadable: aller loads but is not shown alone
        WebAppServer.serve(RETOUR_1, "pas un PDF".getBytes());
        TheoricalSchedulesScreen other = open(TheoricalSchedulesScreen.class, "0");
        awaitDownloads();
        assertTrue(text(other, R.id.theorical_schedules_pdf_viewer_andata).contains("ligne 1 - aller"));
        assertEquals(View.VISIBLE, shown(other, R.id.theorical_schedules_progress_bar));
        // The aller viewer has its text yet stays INVISIBLE with the progress bar showing.
        assertEquals(View.INVISIBLE, shown(other, R.id.theorical_schedules_pdf_viewer_andata));
    }
}
