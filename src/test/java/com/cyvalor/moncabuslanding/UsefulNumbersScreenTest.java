/*
 * Checks that the useful-numbers list has twelve rows and that item clicks start ACTION_DIAL
 * intents with the row's tel: URI.
 */
package com.cyvalor.moncabuslanding;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UsefulNumbersScreenTest {

    @Test
    public void tapOpensDialerWithThatNumber() {
        UsefulNumbersScreen screen = Robolectric.buildActivity(UsefulNumbersScreen.class).setup().get();
        ListView list = screen.findViewById(R.id.useful_numbers_list);
        assertEquals(12, list.getAdapter().getCount());

        // With a null view, position 8 and id 8, performItemClick calls the list's item click
        // listener without needing a row view.
        list.performItemClick(null, 8, 8);

        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:112", dial.getDataString());

        // the last row dials the number it shows, 93.25.33.35
        list.performItemClick(null, 11, 11);
        // Each getNextStartedActivity consumes one intent, so this reads the second dial, not the
        // first.
        assertEquals("tel:+37793253335", shadowOf(screen).getNextStartedActivity().getDataString());
    }
}
