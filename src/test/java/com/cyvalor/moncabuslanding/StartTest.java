/*
 * Runs the launch path under Robolectric: the loading screen reads the configuration update the
 * local WebAppServer serves and opens the welcome screen, whose tap opens the main menu, whose six
 * rows and favourites button each start the expected screen with the expected mode extra. A second
 * test checks that the welcome video still plays after a pause and resume. After each test the
 * update file is deleted and the singleton AppFavsManager reloads its config. waitForStart is also
 * used by StartCommand.
 */
package com.cyvalor.moncabuslanding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cyvalor.moncabuslanding.contact_screens.ContactsMainScreen;
import com.cyvalor.moncabuslanding.favs.AppFavsManager;
import com.cyvalor.moncabuslanding.list_of_fav_stops.ListOfFavStopsScreen;
import com.cyvalor.moncabuslanding.list_of_lines.ListOfLinesScreen;
import com.cyvalor.moncabuslanding.main_menu.MainMenuScreen;
import com.cyvalor.moncabuslanding.saved_favs.SavedFavsScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import stub.WebAppServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void reloadBundled() {
        // delete's result is ignored, so a test that wrote no update file passes here too.
        new File(app.getFilesDir(), AppFavsManager.UPDATE_FILE).delete();
        AppFavsManager.getInstance().loadConfig();
    }

    @Test
    public void launcherToMenuAndItsScreens() throws Exception {
        WebAppServer.start();
        // Registers a 1000 ms clip length for the welcome_video resource URI in Robolectric's
        // media player.
        Uri video = Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.welcome_video);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, video), new ShadowMediaPlayer.MediaInfo(1000, 0));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The intent the loading screen started is reused to build WelcomeScreen.
        Intent welcome = waitForStart(Robolectric.buildActivity(LoadingScreen.class, launch).setup().get());
        // the served update (hourly runs) is read
        assertEquals(15, AppFavsManager.getInstance().getLine(1).getAndataTrips().size());

        Activity screen = Robolectric.buildActivity(WelcomeScreen.class, welcome).setup().get();
        ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0).performClick();
        Activity menu = Robolectric.buildActivity(MainMenuScreen.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        ListView list = menu.findViewById(R.id.main_menu_list);
        // The two arrays follow the menu rows by index; rows 0 and 2 both open ListOfLinesScreen
        // and differ only by mode, and null means no EXTRA_SCREEN_MODE, as getStringExtra returns
        // null.
        Class<?>[] screens = {ListOfLinesScreen.class, ListOfFavStopsScreen.class, ListOfLinesScreen.class,
                OutletsScreen.class, LinesMapScreen.class, ContactsMainScreen.class};
        String[] modes = {"MODE_NORMAL", null, "MODE_THEORICAL", null, null, null};
        for (int i = 0; i < screens.length; i++) {
            list.getAdapter().getView(i, null, list).performClick();
            Intent opened = shadowOf(menu).getNextStartedActivity();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            assertEquals(modes[i], opened.getStringExtra("EXTRA_SCREEN_MODE"));
        }
        menu.findViewById(R.id.toolbar_button_favs).performClick();
        assertEquals(SavedFavsScreen.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void welcomeVideoGoesOnAfterAPause() {
        // The provider gives any data source a 1000 ms length.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ActivityController<WelcomeScreen> controller = Robolectric.buildActivity(WelcomeScreen.class).setup();
        // Idling runs the player's posted preparation callbacks.
        shadowOf(Looper.getMainLooper()).idle();
        WelcomeScreen screen = controller.get();
        // prepared, the surface shows and the system creates it
        screen.surfaceCreated(((SurfaceView) screen.findViewById(R.id.welcome_video_surface)).getHolder());
        // Reads the private mediaPlayer field by reflection, so the test breaks if the field is
        // renamed.
        MediaPlayer player = ReflectionHelpers.getField(screen, "mediaPlayer");
        assertTrue(player.isPlaying());

        // a dialog over the screen pauses it without stopping it
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlaying());
    }

    // Idles until the screen opens another (10 s at most)
    static Intent waitForStart(Activity screen) throws InterruptedException {
        // Idles before each check so work posted with a delay can start the next screen; returns
        // the first intent started.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("nothing opened");
    }
}
