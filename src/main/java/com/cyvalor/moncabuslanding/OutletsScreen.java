/*
 * Shows four tappable frames and turns each tap into a new screen: two open the map screen in
 * different modes, and two open the in-app web page screen with a chosen page. onCreate sets the
 * layout and then wires every frame to onClick, which routes by view id to one of the open
 * methods. Each open method builds an explicit Intent with string extras that the target screen
 * reads, starts it and sets a fade transition. Back, from the system or the toolbar, closes the
 * screen with a slide-down animation.
 */
package com.cyvalor.moncabuslanding;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvalor.moncabuslanding.favs.AppFavsManager;

/**
 * Schermata con le due mappe e  le altre sezioni
 */
public class OutletsScreen extends AppCompatActivity implements View.OnClickListener {


    // ---                          INIT                            --- //


    private void bindClickAndTouchListeners() {

        // The ids are looked up in the layout set in onCreate, so this must run after
        // setContentView; an id missing from that layout gives null here.
        View dispenserFrame = findViewById(R.id.outlets_screen_frame_ditributore);
        View shopFrame = findViewById(R.id.outlets_screen_frame_shop);
        View tariffsFrame = findViewById(R.id.outlets_screen_frame_tariffe);
        View officeFrame = findViewById(R.id.outlets_screen_frame_office);

        dispenserFrame.setOnClickListener(this);
        // Each frame gets its own touch listener instance alongside the click listener that all
        // four share.
        dispenserFrame.setOnTouchListener(new ButtonTouchListener(0.45F));

        shopFrame.setOnClickListener(this);
        shopFrame.setOnTouchListener(new ButtonTouchListener(0.45F));

        tariffsFrame.setOnClickListener(this);
        tariffsFrame.setOnTouchListener(new ButtonTouchListener(0.45F));

        officeFrame.setOnClickListener(this);
        officeFrame.setOnTouchListener(new ButtonTouchListener(0.45F));

    }


    // ---                          BUTTON HANDLERS                         --- //


    private void openDispenserMap() {

        Intent intent = new Intent(this, MapScreen.class);
        // The mode goes in as a String, so MapScreen has to read it with a string getter; an int
        // getter would not find it.
        intent.putExtra("EXTRA_MAP_MODE", "4");
        startActivity(intent);
        // overridePendingTransition takes effect when called right after startActivity, so it
        // follows it here.
        overridePendingTransition(R.anim.activity_fade_out, R.anim.activity_fade_in);

    }


    private void openDepositMap() {

        Intent intent = new Intent(this, MapScreen.class);
        intent.putExtra("EXTRA_MAP_MODE", "3");
        // Unlike the dispenser map, this one also passes a contact mode; onClick reaches it from
        // the office frame.
        intent.putExtra("EXTRA_CONTACT_MODE", "CONTACT_MODE_DEPOSITO");
        startActivity(intent);
        overridePendingTransition(R.anim.activity_fade_out, R.anim.activity_fade_in);

    }


    private void openTariffsPage() {

        Intent intent = new Intent(this, WebPageScreen.class);
        // WebPageScreen picks its title and address from this value, so it has to match one of the
        // cases there.
        intent.putExtra("EXTRA_WEB_PAGE_MODE", "WEB_MODE_TARIFFE");
        startActivity(intent);
        overridePendingTransition(R.anim.activity_fade_out, R.anim.activity_fade_in);

    }


    private void openWebShop() {

        Intent intent = new Intent(this, WebPageScreen.class);
        intent.putExtra("EXTRA_WEB_PAGE_MODE", "WEB_MODE_WEBSHOP");
        startActivity(intent);
        overridePendingTransition(R.anim.activity_fade_out, R.anim.activity_fade_in);

    }


    // ---                          UTILS                           --- //


    private void setupToolbar() {

        TextView titleText = findViewById(R.id.toolbar_title);
        titleText.setText(getString(R.string.screen_title_punti_vendita));

        View favsIcon = findViewById(R.id.toolbar_button_favs);
        favsIcon.setVisibility(View.GONE);

    }


    // ---                          ANDROID                         --- //


    @Override
    public void onClick(View view) {

        // The office frame opens the deposit map and the shop frame opens the web shop; any other
        // view falls to default and does nothing.
        switch (view.getId()) {

            case R.id.outlets_screen_frame_ditributore:
                openDispenserMap();
                break;

            case R.id.outlets_screen_frame_office:
                openDepositMap();
                break;

            case R.id.outlets_screen_frame_shop:
                openWebShop();
                break;

            case R.id.outlets_screen_frame_tariffe:
                openTariffsPage();
                break;

            default:
                break;

        }
    }


    @Override
    public void onBackPressed() {

        super.onBackPressed();
        // Called after super.onBackPressed so the slide-down replaces the default exit animation
        // of the finishing screen.
        overridePendingTransition(R.anim.no_change, R.anim.activity_slide_down);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The returned instance is not kept; the call is made only for its effect, before the
        // layout is inflated.
        AppFavsManager.getInstance();
        setContentView(R.layout.outlets_screen);

        bindClickAndTouchListeners();
        setupToolbar();

    }


    /**
     * Public with a View parameter so the toolbar layout can bind it by name; it reuses
     * onBackPressed to get the same slide-down exit.
     */
    public void onToolbarBackClicked(View view) {

        onBackPressed();

    }


}
