/*
 * Walks the line screens under Robolectric: the line list in two modes, a line's stop list with
 * its direction tabs and map button, and the stop preview with its pin. Each screen is built from
 * the intent the previous one started, so the extras checked here are the contract between them.
 * The bundled config is reloaded before each test so line messages set on the shared manager do
 * not remain.
 */
package com.cyvalor.moncabuslanding.list_of_lines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvalor.moncabuslanding.MapScreen;
import com.cyvalor.moncabuslanding.R;
import com.cyvalor.moncabuslanding.favs.AppFavsManager;
import com.cyvalor.moncabuslanding.list_of_line_stops.ListOfLineStopsScreen;
import com.cyvalor.moncabuslanding.stop_of_line_preview.StopOfLinePreviewScreen;
import com.cyvalor.moncabuslanding.theorical_schedules.TheoricalSchedulesScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;

/** Line list, line stops and stop preview on the bundled network */
@RunWith(RobolectricTestRunner.class)
public class LineScreensTest {

    @Before
    public void setUp() {
        AppFavsManager.getInstance().loadConfig();
    }

    /** The line list as MainMenuScreen opens it */
    private static ListOfLinesScreen lines(String mode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListOfLinesScreen.class);
        // The mode extra decides what a row click opens, and MODE_THEORICAL leads to the
        // timetable.
        return Robolectric.buildActivity(ListOfLinesScreen.class, intent.putExtra("EXTRA_SCREEN_MODE", mode)).setup().get();
    }

    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Fails unless the last started activity has the expected class, then builds that activity
        // from the same intent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static View row(Activity screen, int listId, int position) {
        ListView list = screen.findViewById(listId);
        return list.getAdapter().getView(position, null, list);
    }

    private static int drawn(View view, int imageId) {
        // Gives the resource id the row's image drawable was created from, so the tests can check
        // which one was chosen.
        return shadowOf(((ImageView) view.findViewById(imageId)).getDrawable()).getCreatedFromResId();
    }

    private static String text(View from, int id) {
        return ((TextView) from.findViewById(id)).getText().toString();
    }

    private static String text(Activity from, int id) {
        // Searches through the window's decor view, so views anywhere in the window are found.
        return text(from.getWindow().getDecorView(), id);
    }

    @Test
    public void lineListOpensStopsOrTimetableAndShowsLineAlerts() {
        AppFavsManager.getInstance().getLine(2).setMessages(new ArrayList<>(Collections.singletonList("Déviation")));
        ListOfLinesScreen screen = lines("MODE_NORMAL");
        assertEquals(9, ((ListView) screen.findViewById(R.id.list_of_lines_list)).getAdapter().getCount());
        assertEquals(View.GONE, row(screen, R.id.list_of_lines_list, 0).findViewById(R.id.list_of_lines_row_alert).getVisibility());

        row(screen, R.id.list_of_lines_list, 2).findViewById(R.id.list_of_lines_row_alert).performClick();
        Dialog alert = ShadowDialog.getLatestDialog();
        // The line dialog shows the bare message, without the line prefix used on the stop list.
        assertEquals("Déviation", text(alert.getWindow().getDecorView(), R.id.alert_lines_messages));
        alert.findViewById(R.id.dialog_alert_lines_close).performClick();
        // The close button dismisses the dialog.
        assertFalse(alert.isShowing());

        screen = lines("MODE_THEORICAL");
        row(screen, R.id.list_of_lines_list, 7).performClick();
        Intent timetable = shadowOf(screen).getNextStartedActivity();
        assertEquals(TheoricalSchedulesScreen.class.getName(), timetable.getComponent().getClassName());
        // Row 7 passes its own index as a string extra.
        assertEquals("7", timetable.getStringExtra("EXTRA_LINE_INDEX"));
    }

    @Test
    public void lineStopsOpenPreviewAndMap() {
        ListOfLinesScreen list = lines("MODE_NORMAL");
        row(list, R.id.list_of_lines_list, 0).performClick();
        ListOfLineStopsScreen screen = next(list, ListOfLineStopsScreen.class);
        assertEquals(R.drawable.background_stop_list_red,
                shadowOf(screen.findViewById(R.id.list_of_line_stops_background).getBackground()).getCreatedFromResId());
        // The andata tab is labelled Saint-Roman, and its list starts at Monaco-Ville.
        assertEquals("Saint-Roman", text(screen, R.id.toolbar_layout_text_andata));
        assertEquals("Monaco-Ville", text(screen, R.id.toolbar_layout_text_ritorno));
        View first = row(screen, R.id.list_of_line_stops_list, 0);
        assertEquals("Monaco-Ville", text(first, R.id.list_of_line_stops_row_name));
        // The first, middle and last rows get different line drawables. Row 5 carries the
        // last-stop drawable.
        assertEquals(R.drawable.stop_first_1, drawn(first, R.id.list_of_line_stops_row_line));
        assertEquals(R.drawable.circle_line_small_1, drawn(row(screen, R.id.list_of_line_stops_list, 3), R.id.list_of_line_stops_row_line));
        assertEquals(R.drawable.stop_last_1, drawn(row(screen, R.id.list_of_line_stops_list, 5), R.id.list_of_line_stops_row_line));

        screen.findViewById(R.id.toolbar_button_map).performClick();
        Intent map = shadowOf(screen).getNextStartedActivity();
        assertEquals(MapScreen.class.getName(), map.getComponent().getClassName());
        assertEquals("1", map.getStringExtra("EXTRA_MAP_MODE"));
        assertEquals(0, map.getIntExtra("EXTRA_MAP_MODE_LINE_INDEX", -1));
        assertEquals(1, map.getIntExtra("EXTRA_MAP_MODE_VERSO", -1));

        ((ListView) screen.findViewById(R.id.list_of_line_stops_list)).performItemClick(null, 2, 2);
        StopOfLinePreviewScreen preview = next(screen, StopOfLinePreviewScreen.class);
        assertEquals("Port Hercule", text(preview, R.id.stop_of_line_preview_text_stop_name));
        // The headsign is the direction's destination, Saint-Roman for andata.
        assertEquals("Saint-Roman", text(preview, R.id.stop_of_line_preview_text_stop_headsign));
        assertEquals(R.drawable.background_stop_list_red,
                shadowOf(preview.findViewById(R.id.stop_of_line_preview_label_background).getBackground()).getCreatedFromResId());

        preview.findViewById(R.id.toolbar_button_pin).performClick();
        map = shadowOf(preview).getNextStartedActivity();
        assertEquals("2", map.getStringExtra("EXTRA_MAP_MODE"));
        assertEquals("Port Hercule", map.getStringExtra("EXTRA_STOP_NAME"));
        // The pin sends map mode 2 with the stop's name and coordinates, and the latitude must
        // match to within 1e-9.
        assertEquals(43.7347, map.getDoubleExtra("EXTRA_STOP_LAT", 0), 1e-9);
    }

    @Test
    public void tabsSwitchDirectionAndSingleDirectionLinesKeepOneLabel() {
        ListOfLinesScreen list = lines("MODE_NORMAL");
        // Calls the click handler directly instead of tapping a row.
        list.onLineClicked(0);
        ListOfLineStopsScreen screen = next(list, ListOfLineStopsScreen.class);
        // The ritorno tab switches the list, so its first stop becomes Saint-Roman.
        screen.findViewById(R.id.toolbar_layout_text_ritorno).performClick();
        assertEquals("Saint-Roman", text(row(screen, R.id.list_of_line_stops_list, 0), R.id.list_of_line_stops_row_name));
        ((ListView) screen.findViewById(R.id.list_of_line_stops_list)).performItemClick(null, 1, 1);
        Intent preview = shadowOf(screen).getNextStartedActivity();
        // The preview mode is passed as the direction name in capitals.
        assertEquals("RITORNO", preview.getStringExtra("EXTRA_PREVIEW_MODE"));
        assertEquals("Larvotto", text(Robolectric.buildActivity(StopOfLinePreviewScreen.class, preview).setup().get(),
                R.id.stop_of_line_preview_text_stop_name));
        screen.onToolbarTripMapClicked(null);
        // While ritorno is shown, the trip map receives verso 2.
        assertEquals(2, shadowOf(screen).getNextStartedActivity().getIntExtra("EXTRA_MAP_MODE_VERSO", -1));

        screen.findViewById(R.id.toolbar_layout_text_andata).performClick();
        // Tapping the andata tab brings back its list starting at Monaco-Ville.
        assertEquals("Monaco-Ville", text(row(screen, R.id.list_of_line_stops_list, 0), R.id.list_of_line_stops_row_name));

        list.onLineClicked(7);
        screen = next(list, ListOfLineStopsScreen.class);
        assertEquals("Monaco-Ville (Place de la Visitation)", text(screen, R.id.toolbar_layout_text_only_andata));
    }
}
