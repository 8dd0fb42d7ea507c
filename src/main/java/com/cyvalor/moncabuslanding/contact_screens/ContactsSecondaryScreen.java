/*
 * Shows contact details for one of two places, chosen by the EXTRA_CONTACTS_MODE string that the
 * launching screen passes ("MODE_OFFICE" or "MODE_DEPOSITO"). onCreate stores that mode in
 * contactsMode and fills in the toolbar title and address for it. Later taps on the web, mail,
 * phone and address views go through onClick to helpers. Those helpers read contactsMode again to
 * pick the email chooser title, the number to dial or the map extra. contactsMode is therefore set
 * in onCreate, before any of these click handlers can run.
 */
package com.cyvalor.moncabuslanding.contact_screens;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvalor.moncabuslanding.MapScreen;
import com.cyvalor.moncabuslanding.R;
import com.cyvalor.moncabuslanding.WebPageScreen;
import com.cyvalor.moncabuslanding.favs.AppFavsManager;

public class ContactsSecondaryScreen extends AppCompatActivity implements View.OnClickListener
{
    /**
     * Read once in onCreate and used by every helper that switches on it; a value that is neither
     * known mode matches no case in those switches.
     */
    private String contactsMode;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        AppFavsManager.getInstance();

        setContentView(R.layout.contacts_secondary_screen);

        contactsMode = getIntent().getStringExtra("EXTRA_CONTACTS_MODE");

        // All four views share this activity as their listener; onClick routes them by id.
        findViewById(R.id.contacts_secondary_icon_web).setOnClickListener(this);
        findViewById(R.id.contacts_secondary_icon_mail).setOnClickListener(this);
        findViewById(R.id.contacts_secondary_icon_phone).setOnClickListener(this);
        findViewById(R.id.contacts_secondary_map_address).setOnClickListener(this);

        // Only the two known modes change the layout; any other value leaves the title and address
        // as inflated.
        if (contactsMode.equals("MODE_OFFICE"))
            showOfficeDetails();
        else if (contactsMode.equals("MODE_DEPOSITO"))
            showDepositoDetails();
    }


    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Unlike the hub screen's slide-down, leaving here fades, which mirrors the fade used to
        // open it.
        overridePendingTransition(R.anim.activity_fade_out, R.anim.activity_fade_in);
    }


    public void onToolbarBackClicked(View view)
    {
        onBackPressed();
    }


    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.contacts_secondary_icon_web:
                openWebsite();
                break;

            case R.id.contacts_secondary_icon_mail:
                sendEmail();
                break;

            case R.id.contacts_secondary_icon_phone:
                callPhone();
                break;

            case R.id.contacts_secondary_map_address:
                openMap();
                break;
        }
    }


    /**
     * Helper functions
     */
    private void openWebsite()
    {
        Intent intent = new Intent(this, WebPageScreen.class);
        // Always opens homepage mode, whatever contactsMode is; showDepositoDetails hides the web
        // icon, so only the office screen shows the icon that leads here.
        intent.putExtra("EXTRA_WEB_PAGE_MODE", "WEB_MODE_HOMEPAGE");

        startActivity(intent);
        overridePendingTransition(R.anim.activity_fade_out, R.anim.activity_fade_in);
    }


    private void sendEmail()
    {
        // A one-element array, because Intent.EXTRA_EMAIL takes a String array of recipients.
        String[] emails = new String[1];
        emails[0] = "info@transit.example";

        String emailTitle = null;
        switch (contactsMode)
        {
            case "MODE_OFFICE":
                emailTitle = getString(R.string.info_email_chooser_title_ufficio);
                break;

            case "MODE_DEPOSITO":
                emailTitle = getString(R.string.info_email_chooser_title_deposito);
                break;
        }

        // ACTION_SENDTO with a bare mailto: URI limits the handlers to email apps; the recipient
        // comes from EXTRA_EMAIL rather than from the URI.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, emails);

        // A chooser is shown on every tap, titled for the current mode, instead of going straight
        // to a default mail app.
        startActivity(Intent.createChooser(emailIntent, emailTitle));
    }


    private void callPhone()
    {
        // Each mode maps to its own number, and other modes dial nothing.
        switch (contactsMode)
        {
            case "MODE_OFFICE":
                dialNumber("+15550100222");
                break;

            case "MODE_DEPOSITO":
                dialNumber("+15550100200");
                break;
        }
    }


    private void openMap()
    {
        Intent intent = new Intent(this, MapScreen.class);
        // The map mode is passed as the string "3", not an int, so the receiving screen must read
        // it with getStringExtra.
        intent.putExtra("EXTRA_MAP_MODE", "3");

        switch (contactsMode)
        {
            case "MODE_OFFICE":
                // The mode is passed on under a different key, EXTRA_CONTACT_MODE, with a
                // CONTACT_MODE_ prefix, so the incoming mode string cannot be forwarded as it is.
                intent.putExtra("EXTRA_CONTACT_MODE", "CONTACT_MODE_OFFICE");
                break;

            case "MODE_DEPOSITO":
                intent.putExtra("EXTRA_CONTACT_MODE", "CONTACT_MODE_DEPOSITO");
                break;
        }

        startActivity(intent);
        overridePendingTransition(R.anim.activity_fade_out, R.anim.activity_fade_in);
    }


    /**
     * The lint suppression covers setting a hard-coded address literal on a TextView.
     */
    @SuppressLint("SetTextI18n")
    private void showOfficeDetails()
    {
        ((TextView) findViewById(R.id.toolbar_title)).setText(getString(R.string.screen_title_ufficio));

        findViewById(R.id.toolbar_button_favs).setVisibility(View.GONE);

        TextView address = findViewById(R.id.contacts_secondary_map_address);
        // The address is set in code so that one shared layout can show either place.
        address.setText("5 Example Avenue - Sample Town");
    }


    private void showDepositoDetails()
    {
        ((TextView) findViewById(R.id.toolbar_title)).setText(getString(R.string.screen_title_deposito));

        findViewById(R.id.toolbar_button_favs).setVisibility(View.GONE);

        TextView address = findViewById(R.id.contacts_secondary_map_address);
        address.setText("10 Sample Street Zone A\n00000 - Sample Town");
        // The web icon is removed in this mode, and the container's weight sum is lowered to 0.8
        // so that only the remaining buttons' weights divide the row.
        findViewById(R.id.contacts_secondary_icon_web).setVisibility(View.GONE);

        LinearLayout buttonContainer = findViewById(R.id.contacts_button_container);
        buttonContainer.setWeightSum(0.8f);
    }


    private void dialNumber(String number)
    {
        // The tel: prefix makes a URI the dialer accepts; ACTION_DIAL only opens the dialer with
        // the number filled in and does not place the call, so no call permission is involved.
        Uri uri = Uri.parse("tel:" + number);
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);

        startActivity(intent);
    }
}
