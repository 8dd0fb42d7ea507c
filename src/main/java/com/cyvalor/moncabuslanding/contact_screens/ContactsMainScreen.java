/*
 * Runs the contacts hub screen: three tappable views and a toolbar phone button each open another
 * screen, and most pass a string extra that tells the target what to show. The office and deposito
 * icons both open ContactsSecondaryScreen and differ only in the EXTRA_CONTACTS_MODE value. The
 * policy view opens WebPageScreen in policy mode. Every forward navigation uses a fade, while
 * leaving this screen slides it down.
 */
package com.cyvalor.moncabuslanding.contact_screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvalor.moncabuslanding.R;
import com.cyvalor.moncabuslanding.UsefulNumbersScreen;
import com.cyvalor.moncabuslanding.WebPageScreen;
import com.cyvalor.moncabuslanding.favs.AppFavsManager;

public class ContactsMainScreen extends AppCompatActivity implements View.OnClickListener
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The returned instance is discarded, so the call is made only for what getInstance does
        // when it runs before the layout loads.
        AppFavsManager.getInstance();

        setContentView(R.layout.contacts_main_screen);
        // Must follow setContentView, because setupToolbar looks up toolbar views in the inflated
        // layout.
        setupToolbar();

        // This activity is the single listener for all three views, and onClick tells them apart
        // by view id.
        findViewById(R.id.contacts_main_icon_office).setOnClickListener(this);
        findViewById(R.id.contacts_main_icon_deposito).setOnClickListener(this);
        findViewById(R.id.contacts_main_policy).setOnClickListener(this);
    }


    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Runs after super so the slide-down animation applies to this screen's exit.
        overridePendingTransition(R.anim.no_change, R.anim.activity_slide_down);
    }


    /**
     * Takes a View so it matches the signature of a layout onClick handler; the toolbar arrow
     * reuses onBackPressed and gets the same slide-down exit.
     */
    public void onToolbarBackClicked(View view)
    {
        onBackPressed();
    }


    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.contacts_main_icon_office:
                openOfficeContacts();
                break;

            case R.id.contacts_main_icon_deposito:
                openDepositoContacts();
                break;

            case R.id.contacts_main_policy:
                openPolicyPage();
                break;

        }
    }

    /**
     * Helper functions
     */
    private void openOfficeContacts()
    {
        Intent intent = new Intent(this, ContactsSecondaryScreen.class);
        // ContactsSecondaryScreen reads this key in onCreate and compares the value exactly, so
        // both the key and the value must match its literals.
        intent.putExtra("EXTRA_CONTACTS_MODE", "MODE_OFFICE");

        startActivity(intent);
        overridePendingTransition(R.anim.activity_fade_out, R.anim.activity_fade_in);
    }


    private void openDepositoContacts()
    {
        Intent intent = new Intent(this, ContactsSecondaryScreen.class);
        intent.putExtra("EXTRA_CONTACTS_MODE", "MODE_DEPOSITO");

        startActivity(intent);
        overridePendingTransition(R.anim.activity_fade_out, R.anim.activity_fade_in);
    }


    private void openPolicyPage()
    {
        Intent intent = new Intent(this, WebPageScreen.class);
        intent.putExtra("EXTRA_WEB_PAGE_MODE", "WEB_MODE_POLICY");

        startActivity(intent);
        overridePendingTransition(R.anim.activity_fade_out, R.anim.activity_fade_in);
    }


    /**
     * Opens the useful-numbers screen with no extras; it backs the toolbar phone button that
     * setupToolbar makes visible.
     */
    public void onToolbarPhoneClicked(View view)
    {
        Intent intent = new Intent(this, UsefulNumbersScreen.class);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_fade_out, R.anim.activity_fade_in);
    }


    private void setupToolbar()
    {
        ((TextView)findViewById(R.id.toolbar_title)).setText(getString(R.string.screen_title_contatti));

        // The favourites button is hidden and the phone button shown, so this screen's toolbar
        // offers the phone shortcut instead of favourites.
        findViewById(R.id.toolbar_button_favs).setVisibility(View.GONE);
        findViewById(R.id.toolbar_button_phone).setVisibility(View.VISIBLE);
    }
}
