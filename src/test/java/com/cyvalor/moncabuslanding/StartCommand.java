/*
 * Walks the app as a user would, from the package's launch intent through the loading and welcome
 * screens to the main menu, each of its entries and the favourites, against the local
 * WebAppServer. show builds each screen from the intent the previous one started, lets it work for
 * a fixed time and prints its visible texts. collect flattens the view tree, printing list rows
 * from their adapter.
 */
package com.cyvalor.moncabuslanding;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import stub.WebAppServer;

/**
 * The start command, mvn test -Dtest=StartCommand (surefire's default includes skip it): from the
 * launcher to the main menu, then each menu entry and the favourites, printing each screen
 */
@RunWith(RobolectricTestRunner.class)
public class StartCommand {

    @Test
    public void run() throws Exception {
        WebAppServer.start();
        Context app = RuntimeEnvironment.getApplication();
        // Robolectric's player needs a clip's length
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Activity loading = show(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Reuses StartTest's wait, which idles until the loading screen starts the next screen.
        Activity welcome = show(StartTest.waitForStart(loading));
        ((ViewGroup) welcome.findViewById(android.R.id.content)).getChildAt(0).performClick();
        Activity menu = show(shadowOf(welcome).getNextStartedActivity());
        ListView list = menu.findViewById(R.id.main_menu_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh from the adapter and clicked; the menu stays, and the screen
            // it started is opened and printed.
            list.getAdapter().getView(i, null, list).performClick();
            show(shadowOf(menu).getNextStartedActivity());
        }
        menu.findViewById(R.id.toolbar_button_favs).performClick();
        show(shadowOf(menu).getNextStartedActivity());
    }

    // Opens the intent's screen, idles 2 s for its background work, prints it
    private static Activity show(Intent intent) throws Exception {
        Class<?> cls = Class.forName(intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(cls.asSubclass(Activity.class), intent).setup().get();
        // A fixed 100 rounds of 20 ms, about 2 s, with no early exit, so slow downloads may print
        // before they finish.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        System.out.println("\n== " + cls.getSimpleName());
        List<String> texts = new ArrayList<>();
        // Starting at the decor view takes in the whole window, the toolbar included.
        collect(screen.getWindow().getDecorView(), texts);
        texts.forEach(text -> System.out.println("   " + text));
        return screen;
    }

    // The visible texts of a view tree; a list gives one line per row
    private static void collect(View view, List<String> texts) {
        // A GONE or INVISIBLE view is skipped with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Trimmed, with inner line breaks indented by three spaces so that they line up under
            // the prefix show prints.
            texts.add(((TextView) view).getText().toString().trim().replace("\n", "\n   "));
        }
        // For a list, rows come from adapter.getView instead of its children, so rows off screen
        // print too; each row's texts are joined, e.g. "- Casino | Ligne 1", and a row with no
        // text prints "- ".
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                List<String> row = new ArrayList<>();
                collect(adapter.getView(i, null, (ViewGroup) view), row);
                texts.add("- " + String.join(" | ", row));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
