/*
 * Drives the stop list and saved-favourites activities under Robolectric on the bundled network.
 * It covers starring and unstarring, the line-message dialog, search filtering, edit mode and
 * opening the preview. Favourites live in FavsStorage, which both the screens and the tests read
 * and write. Stored codes that match no stop are dropped when the saved screen loads. The bundled
 * config is reloaded before each test so edits to the shared manager do not carry over.
 */
package com.cyvalor.moncabuslanding.favs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvalor.moncabuslanding.R;
import com.cyvalor.moncabuslanding.list_of_fav_stops.FavStopsAdapter;
import com.cyvalor.moncabuslanding.list_of_fav_stops.ListOfFavStopsScreen;
import com.cyvalor.moncabuslanding.saved_favs.SavedFavsAdapter;
import com.cyvalor.moncabuslanding.saved_favs.SavedFavsScreen;
import com.cyvalor.moncabuslanding.stop_of_favs_preview.StopOfFavsPreviewScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FavStopsScreensTest {

    @Before
    public void bundledConfig() {
        AppFavsManager.getInstance().loadConfig();
    }

    private static ListOfFavStopsScreen list() {
        // setup() takes the activity through create, start, resume and visible, here with an empty
        // intent.
        return Robolectric.buildActivity(ListOfFavStopsScreen.class, new Intent()).setup().get();
    }

    private static SavedFavsScreen saved() {
        return Robolectric.buildActivity(SavedFavsScreen.class, new Intent()).setup().get();
    }

    private static String dialogText(int id) {
        // Reads a TextView from the dialog shown most recently.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    @Test
    public void stopListSavesInformsAndOpens() {
        ListOfFavStopsScreen screen = list();
        ListView view = screen.findViewById(R.id.list_of_fav_stops_list);
        FavStopsAdapter adapter = (FavStopsAdapter) view.getAdapter();
        // The bundled network yields 15 stop places.
        assertEquals(15, adapter.getCount());
        int casino = AppFavsManager.getInstance().getFavStopByCode("Casino").getIndex();
        View row = adapter.getView(casino, null, view);
        // With no line messages, the row's info icon stays hidden.
        assertEquals(View.GONE, row.findViewById(R.id.list_of_fav_stops_row_info).getVisibility());

        row.findViewById(R.id.list_of_fav_stops_row_star).performClick();
        // The star stores the stop's code, making Casino the only favourite.
        assertArrayEquals(new String[]{"Casino"}, FavsStorage.getFavs());

        AppFavsManager.getInstance().getLine(2).setMessages(new ArrayList<>(List.of("Déviation")));
        // Line index 2 appears as Ligne 3, so the dialog prefixes the message with it.
        // onDataUpdated lets rows rebuilt afterwards pick up the new message and show the info
        // icon.
        screen.onDataUpdated();
        row = adapter.getView(casino, null, view);
        row.findViewById(R.id.list_of_fav_stops_row_info).performClick();
        assertEquals("Casino", dialogText(R.id.alert_favs_title));
        assertEquals("Ligne 3 : Déviation", dialogText(R.id.alert_favs_messages));

        row.performClick();
        Intent preview = shadowOf(screen).getNextStartedActivity();
        assertEquals(StopOfFavsPreviewScreen.class.getName(), preview.getComponent().getClassName());
        // The preview receives the stop index as a string extra, not an int.
        assertEquals("" + casino, preview.getStringExtra("EXTRA_STOP_INDEX"));

        row.findViewById(R.id.list_of_fav_stops_row_star).performClick();
        // Removing the last favourite leaves getFavs returning null, not an empty array.
        assertNull(FavsStorage.getFavs());
    }

    @Test
    public void searchShowsNoStopThenTheMatch() {
        ListOfFavStopsScreen screen = list();
        FavStopsAdapter adapter = (FavStopsAdapter) ((ListView) screen.findViewById(R.id.list_of_fav_stops_list)).getAdapter();
        View noStop = screen.findViewById(R.id.list_of_fav_stops_text_no_stop);
        // Tapping the container reveals the search box.
        screen.findViewById(R.id.container).performClick();
        EditText box = screen.findViewById(R.id.list_of_fav_stops_list_search_box);
        assertEquals(View.VISIBLE, box.getVisibility());

        box.setText("zzz");
        // Robolectric filters at once
        assertEquals(View.VISIBLE, noStop.getVisibility());
        assertEquals(0, adapter.getCount());

        // Matching ignores case, so CASI finds only Casino and the empty-state text hides.
        box.setText("CASI");
        assertEquals(View.GONE, noStop.getVisibility());
        assertEquals(1, adapter.getCount());
        assertEquals("Casino", adapter.getItem(0).getName());

        box.setText("");
        // Clearing the query restores all 15 stops.
        assertEquals(15, adapter.getCount());
    }

    @Test
    public void savedFavsFromListOpenAndGoBack() {
        ListOfFavStopsScreen screen = list();
        FavStop gare = AppFavsManager.getInstance().getFavStopByCode("Gare");
        // Setting saved directly on the stop is enough for it to be the one row of the saved
        // screen.
        gare.setSaved(true);
        screen.onToolbarFavsClicked(null);
        // Builds the saved screen from the exact intent the list started.
        SavedFavsScreen saved = Robolectric.buildActivity(SavedFavsScreen.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        ListView view = saved.findViewById(R.id.list_of_saved_favs_list);
        assertEquals(1, view.getAdapter().getCount());

        view.getAdapter().getView(0, null, view).performClick();
        assertEquals("" + gare.getIndex(), shadowOf(saved).getNextStartedActivity().getStringExtra("EXTRA_STOP_INDEX"));

        saved.onBackPressed();
        // Back on the saved screen starts the list again and finishes itself.
        assertEquals(ListOfFavStopsScreen.class.getName(), shadowOf(saved).getNextStartedActivity().getComponent().getClassName());
        assertTrue(saved.isFinishing());
    }

    @Test
    public void staleCodesAreDropped() {
        FavsStorage.addFav("Casino");
        FavsStorage.addFav("Old");
        SavedFavsScreen saved = saved();
        // Old matches no stop, so only Casino is listed and storage is rewritten without Old.
        assertEquals(1, ((ListView) saved.findViewById(R.id.list_of_saved_favs_list)).getAdapter().getCount());
        assertArrayEquals(new String[]{"Casino"}, FavsStorage.getFavs());

        FavsStorage.removeFav("Casino");
        FavsStorage.addFav("Old");
        saved = saved();
        assertEquals(View.VISIBLE, saved.findViewById(R.id.list_of_saved_favs_text_no_stop).getVisibility());
        // With every stored code stale, the empty-state text shows and storage ends up null.
        assertNull(FavsStorage.getFavs());
    }

    @Test
    public void editModeRemovesAFavourite() {
        FavsStorage.addFav("Casino");
        FavsStorage.addFav("Gare");
        SavedFavsScreen saved = saved();
        ListView view = saved.findViewById(R.id.list_of_saved_favs_list);
        SavedFavsAdapter adapter = (SavedFavsAdapter) view.getAdapter();
        assertEquals(View.GONE, adapter.getView(0, null, view).findViewById(R.id.saved_favs_row_remove).getVisibility());

        // The edit button toggles the remove buttons, and the second click near the end hides them
        // again.
        saved.onToolbarEditClicked(null);
        View remove = adapter.getView(0, null, view).findViewById(R.id.saved_favs_row_remove);
        assertEquals(View.VISIBLE, remove.getVisibility());
        remove.performClick();
        assertEquals(1, adapter.getCount());
        assertEquals("Gare", adapter.getItem(0).getName());
        // Row 0 is Casino here, so removing it leaves Gare both in the adapter and in storage.
        assertArrayEquals(new String[]{"Gare"}, FavsStorage.getFavs());

        saved.onToolbarEditClicked(null);
        assertEquals(View.GONE, adapter.getView(0, null, view).findViewById(R.id.saved_favs_row_remove).getVisibility());
    }
}
