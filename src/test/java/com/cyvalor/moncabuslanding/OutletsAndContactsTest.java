/*
 * Drives the outlets and contacts screens by tapping their views under Robolectric and checks the
 * intents they start: maps with their mode and contact extras, web pages, a mail chooser and the
 * dialer. tap returns the intent the shadow recorded, and start or pageTitle feeds it to a newly
 * built activity, so one screen leads to the next without a real launcher. Office and depot are
 * the same ContactsSecondaryScreen, reached by tapping a different icon on ContactsMainScreen.
 */
package com.cyvalor.moncabuslanding;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvalor.moncabuslanding.contact_screens.ContactsMainScreen;
import com.cyvalor.moncabuslanding.contact_screens.ContactsSecondaryScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OutletsAndContactsTest {

    /** Starts the screen as the main menu does, with a plain intent. */
    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // A null intent becomes a plain explicit intent for the class.
        return Robolectric.buildActivity(cls, intent != null ? intent
                : new Intent(RuntimeEnvironment.getApplication(), cls)).setup().get();
    }

    /** Taps the view and returns the intent the screen started. */
    private static Intent tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // getNextStartedActivity consumes the recorded intent and returns null when the click
        // started nothing, so each tap is read once and a missing start fails later on a null.
        return shadowOf(screen).getNextStartedActivity();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String pageTitle(Activity screen, int id) {
        // The page mode carried by the tap is checked through the title of the WebPageScreen it
        // opens.
        return text(start(WebPageScreen.class, tap(screen, id)), R.id.toolbar_title);
    }

    private static ContactsSecondaryScreen contacts(int icon) {
        // Two hops: the icon tap on a fresh ContactsMainScreen yields the intent that builds the
        // secondary screen.
        return start(ContactsSecondaryScreen.class, tap(start(ContactsMainScreen.class, null), icon));
    }

    @Test
    public void outletFramesOpenTheMapsAndThePages() {
        OutletsScreen screen = start(OutletsScreen.class, null);
        assertEquals("Points de vente", text(screen, R.id.toolbar_title));

        Intent map = tap(screen, R.id.outlets_screen_frame_ditributore);
        assertEquals(MapScreen.class.getName(), map.getComponent().getClassName());
        assertEquals("4", map.getStringExtra("EXTRA_MAP_MODE"));
        map = tap(screen, R.id.outlets_screen_frame_office);
        // The outlets office frame opens the depot map: mode "3" with CONTACT_MODE_DEPOSITO, not
        // the office mode.
        assertEquals("3", map.getStringExtra("EXTRA_MAP_MODE"));
        assertEquals("CONTACT_MODE_DEPOSITO", map.getStringExtra("EXTRA_CONTACT_MODE"));

        assertEquals("Boutique en ligne", pageTitle(screen, R.id.outlets_screen_frame_shop));
        assertEquals("Tarifs", pageTitle(screen, R.id.outlets_screen_frame_tariffe));
    }

    @Test
    public void contactsOpenPolicyAndUsefulNumbers() {
        ContactsMainScreen screen = start(ContactsMainScreen.class, null);
        assertEquals("Contacts", text(screen, R.id.toolbar_title));
        assertEquals("Confidentialité", pageTitle(screen, R.id.contacts_main_policy));
        UsefulNumbersScreen numbers = start(UsefulNumbersScreen.class, tap(screen, R.id.toolbar_button_phone));
        // Twelve rows, the same count UsefulNumbersScreenTest expects from the screen started
        // directly.
        assertEquals(12, ((ListView) numbers.findViewById(R.id.useful_numbers_list)).getAdapter().getCount());
    }

    @Test
    public void officeShowsAddressWebsiteMailDialerAndMap() {
        ContactsSecondaryScreen screen = contacts(R.id.contacts_main_icon_office);
        assertEquals("Bureau", text(screen, R.id.toolbar_title));
        assertEquals("5 Example Avenue - Sample Town", text(screen, R.id.contacts_secondary_map_address));
        assertEquals("Site web", pageTitle(screen, R.id.contacts_secondary_icon_web));

        Intent chooser = tap(screen, R.id.contacts_secondary_icon_mail);
        assertEquals("Écrire au bureau", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The mail intent is wrapped in a chooser, so the recipients are read from the inner
        // intent under EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("info@transit.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("tel:+15550100222", tap(screen, R.id.contacts_secondary_icon_phone).getDataString());
        Intent map = tap(screen, R.id.contacts_secondary_map_address);
        assertEquals(MapScreen.class.getName(), map.getComponent().getClassName());
        assertEquals("3", map.getStringExtra("EXTRA_MAP_MODE"));
        assertEquals("CONTACT_MODE_OFFICE", map.getStringExtra("EXTRA_CONTACT_MODE"));
    }

    @Test
    public void depotDiffersFromOffice() {
        ContactsSecondaryScreen screen = contacts(R.id.contacts_main_icon_deposito);
        assertEquals("Dépôt", text(screen, R.id.toolbar_title));
        assertEquals("10 Sample Street Zone A\n00000 - Sample Town", text(screen, R.id.contacts_secondary_map_address));
        // The depot has no website: the web icon is GONE and the button row's weight sum is 0.8,
        // compared with a 0.001 tolerance as floats.
        assertEquals(View.GONE, screen.findViewById(R.id.contacts_secondary_icon_web).getVisibility());
        assertEquals(0.8f, ((LinearLayout) screen.findViewById(R.id.contacts_button_container)).getWeightSum(), 0.001f);
        assertEquals("Écrire au dépôt", tap(screen, R.id.contacts_secondary_icon_mail).getStringExtra(Intent.EXTRA_TITLE));
        assertEquals("tel:+15550100200", tap(screen, R.id.contacts_secondary_icon_phone).getDataString());
        assertEquals("CONTACT_MODE_DEPOSITO", tap(screen, R.id.contacts_secondary_map_address).getStringExtra("EXTRA_CONTACT_MODE"));
    }
}
