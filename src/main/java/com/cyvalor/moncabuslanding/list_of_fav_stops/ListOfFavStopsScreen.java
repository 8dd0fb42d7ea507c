/*
 * Lists the user's favourite stops from the shared AppFavsManager, with a live text filter, a
 * per-stop alert dialog and a link to saved favourites. The activity implements the adapter's
 * listener interfaces, so the adapter calls back openStopPreview, showAlertForStop and
 * showNoStopText or hideNoStopText. While the screen is registered with the manager, onDataUpdated
 * refreshes every stop in the shared list and redraws it. onClosedBoxClicked brings the search box
 * into view, and typing in it filters the adapter and toggles its search mode. One dialog instance
 * is built on the first alert and reused for every later one.
 */
package com.cyvalor.moncabuslanding.list_of_fav_stops;

import android.animation.LayoutTransition;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.cyvalor.moncabuslanding.R;
import com.cyvalor.moncabuslanding.favs.AppFavsManager;
import com.cyvalor.moncabuslanding.favs.FavStop;
import com.cyvalor.moncabuslanding.saved_favs.SavedFavsScreen;
import com.cyvalor.moncabuslanding.stop_of_favs_preview.StopOfFavsPreviewScreen;

import java.util.ArrayList;

public class ListOfFavStopsScreen extends AppCompatActivity implements FavStopsAdapter.ItemListener, FavStopsAdapter.StopInfoListener, View.OnClickListener, AppFavsManager.DataUpdateListener
{
    /**
     * Stays null until the first showAlertForStop, which creates it; afterwards the same dialog is
     * reshown for each stop.
     */
    private Dialog alertDialog;
    /**
     * Held so onDataUpdated can update each stop without going back to the manager.
     */
    private ArrayList<FavStop> favStops;
    private FavStopsAdapter favsAdapter;
    /**
     * Mirrors the no-stop label's visibility so that show and hide only touch the view when the
     * state actually changes; it starts false, so the first showNoStopText call makes the label
     * visible.
     */
    private boolean noStopVisible;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        AppFavsManager.getInstance();

        setContentView(R.layout.list_of_fav_stops_screen);
        // Must follow setContentView, because the title view lives in the inflated layout.
        setToolbarTitle();

        final EditText searchBox = findViewById(R.id.list_of_fav_stops_list_search_box);
        final ListView listView = findViewById(R.id.list_of_fav_stops_list);

        // The adapter and onDataUpdated share this list, so updates to its stops show in the list.
        favStops = AppFavsManager.getInstance().getFavStops();
        // The activity implements the adapter's listener interfaces and is passed for each
        // listener parameter.
        favsAdapter = new FavStopsAdapter(favStops, this, this, this);

        listView.setAdapter(favsAdapter);

        searchBox.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Filtering runs on every keystroke. Filter.filter delivers its results later, so
                // search mode is toggled before the filtered list arrives. Clearing the box to an
                // empty query leaves search mode.
                favsAdapter.getFilter().filter(s);
                if (s.toString().isEmpty())
                    favsAdapter.exitSearchMode();
                else
                    favsAdapter.enterSearchMode();
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });

        searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
            {
                // Returns false even after hiding the keyboard, which leaves the default handling
                // of the Done action in place.
                if (actionId == EditorInfo.IME_ACTION_DONE)
                {
                    hideKeyboard();
                }

                return false;
            }
        });
    }


    @Override
    protected void onStart()
    {
        super.onStart();
        // Set again in onResume and cleared in onPause, so updates arrive only
        // while the screen is in the foreground.
        AppFavsManager.getInstance().setDataUpdateListener(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        AppFavsManager.getInstance().setDataUpdateListener(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        AppFavsManager.getInstance().setDataUpdateListener(null);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();

        // Runs after super, so the adapter's search mode is reset as the screen leaves.
        favsAdapter.exitSearchMode();
        overridePendingTransition(R.anim.no_change, R.anim.activity_slide_down);
    }


    @Override
    public void onClick(View view)
    {
        // Only the dialog's close button is routed here; clicks from any other id do nothing.
        switch (view.getId())
        {
            case R.id.dialog_alert_favs_close:
                alertDialog.dismiss();
                return;
        }
    }


    @Override
    public void openStopPreview(int stopIndex)
    {
        Intent intent = new Intent(this, StopOfFavsPreviewScreen.class);
        // Converts a position in the possibly filtered adapter into the stop's own index and sends
        // it as a string. For example, if the filter leaves one match at position 0 and its
        // getIndex is 7, the extra is "7".
        intent.putExtra("EXTRA_STOP_INDEX",  "" + favsAdapter.getItem(stopIndex).getIndex());

        startActivity(intent);
        overridePendingTransition(R.anim.activity_slide_left, R.anim.no_change);
    }


    @Override
    public void showAlertForStop(int stopIndex)
    {
        // Returns without showing a dialog if the adapter gives no stop for this position.
        final FavStop stop = favsAdapter.getItem(stopIndex);
        if (stop == null)
            return;

        // Built once with the custom layout; later calls skip this block and reuse the dialog.
        if (alertDialog == null)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(getLayoutInflater().inflate(R.layout.dialog_alert_favs, null));
            alertDialog = builder.create();

            if (alertDialog.getWindow() != null)
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // show comes before the findViewById calls because an AlertDialog installs its content
        // view when it is first shown; before that the lookups would find nothing.
        alertDialog.show();

        View closeButton = alertDialog.findViewById(R.id.dialog_alert_favs_close);
        TextView messagesTextView = alertDialog.findViewById(R.id.alert_favs_messages);
        TextView titleTextView = alertDialog.findViewById(R.id.alert_favs_title);

        // Set on each show; onClick then dismisses the shared dialog.
        closeButton.setOnClickListener(this);

        titleTextView.setText(stop.getName());
        // getLinesMessage receives the localized line label and builds the message text from it.
        messagesTextView.setText(stop.getLinesMessage(getString(R.string.info_stop_linea)));

        // Called after the texts are set, so the next layout measures this stop's own content.
        limitDialogScrollHeight();
    }


    @Override
    public void showNoStopText()
    {
        if (!noStopVisible)
        {
            findViewById(R.id.list_of_fav_stops_text_no_stop).setVisibility(View.VISIBLE);
            noStopVisible = true;
        }
    }


    @Override
    public void hideNoStopText()
    {
        if (noStopVisible)
        {
            findViewById(R.id.list_of_fav_stops_text_no_stop).setVisibility(View.GONE);
            noStopVisible = false;
        }
    }


    @Override
    public void onDataUpdated()
    {
        // The refresh is posted to the UI thread, where notifyDataSetChanged must run, whatever
        // thread the manager calls from.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Every stop is updated first, and then the adapter redraws once for the whole
                // list.
                for (FavStop stop : favStops)
                    stop.update();

                favsAdapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * Click handler methods
     */
    public void onToolbarBackClicked(View view)
    {
        onBackPressed();
    }


    public void onToolbarFavsClicked(View view)
    {
        // The "LIST" value tells the saved-favourites screen where it was opened from. finish()
        // removes this screen, so going back from there does not return here.
        Intent intent = new Intent(this, SavedFavsScreen.class);
        intent.putExtra("EXTRA_FROM", "LIST");

        startActivity(intent);
        overridePendingTransition(R.anim.activity_fade_out, R.anim.activity_fade_in);
        finish();
    }


    /**
     * Helper functions
     */
    private void hideKeyboard()
    {
        // Uses the focused view's window token; if nothing has focus, nothing is done.
        View view = getCurrentFocus();
        if (view != null)
        {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    private void setToolbarTitle()
    {
        ((TextView)findViewById(R.id.toolbar_title)).setText(getString(R.string.screen_title_lista_fermate));
    }


    @SuppressWarnings("deprecation")
    private void limitDialogScrollHeight()
    {
        final View scrollView = alertDialog.findViewById(R.id.alert_favs_scroll);
        final ViewTreeObserver observer = scrollView.getViewTreeObserver();
        // The reused dialog keeps the last stop's cap, so each show is measured from wrap content.
        scrollView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // A listener can only be added to a live observer; adding one to a dead observer throws.
        if (observer.isAlive())
        {
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
            {
                @Override
                public void onGlobalLayout()
                {
                    // The listener removes itself on the first layout pass, so the cap is checked
                    // once per show. Below API 16 the older removeGlobalOnLayoutListener name must
                    // be used.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                        scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    else
                        scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                    // Converts 250 dp to pixels with the system density; for example, a density of
                    // 2.0 gives 500 px. Content shorter than that keeps wrap content, and only
                    // taller content is capped.
                    int maximumHeight = (int)(250.0f * Resources.getSystem().getDisplayMetrics().density);
                    if (scrollView.getMeasuredHeight() > maximumHeight)
                    {
                        ViewGroup.LayoutParams lp = scrollView.getLayoutParams();
                        lp.height = maximumHeight;
                        scrollView.setLayoutParams(lp);
                    }
                }
            });
        }
    }

    public void onClosedBoxClicked(View view)
    {
        // Hides the label and spacer, then sets weights of 0.05 and 0.95 so the search box takes
        // almost the whole row.
        findViewById(R.id.text_search).setVisibility(View.GONE);
        findViewById(R.id.space_sx).setVisibility(View.GONE);

        LinearLayout box_expanded = findViewById(R.id.box_expanded);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) box_expanded.getLayoutParams();
        params.weight=0.05f;
        box_expanded.setLayoutParams(params);


        final EditText searchBox= findViewById(R.id.list_of_fav_stops_list_search_box);
        searchBox.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) searchBox.getLayoutParams();
        params2.weight=0.95f;
        searchBox.setLayoutParams(params2);
        // Focus is requested now and again when the transition ends, because the box is still
        // animating into place at this point.
        searchBox.requestFocus();

        LinearLayout container = findViewById(R.id.container);
        // The container's layout transition animates the change, and its end callback is where the
        // keyboard is opened.
        LayoutTransition transition = container.getLayoutTransition();

        transition.addTransitionListener(new LayoutTransition.TransitionListener() {
            @Override
            public void startTransition(LayoutTransition layoutTransition, ViewGroup viewGroup, View view, int i) {

            }

            @Override
            public void endTransition(LayoutTransition layoutTransition, ViewGroup viewGroup, View view, int i) {
                // transition has just ended
                if (view.getId() == searchBox.getId()) {
                    searchBox.setCursorVisible(true);
                    searchBox.requestFocus();
                    // The keyboard is shown 100 ms later, after the focus request above, using
                    // SHOW_IMPLICIT rather than a forced show.
                    searchBox.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(searchBox, InputMethodManager.SHOW_IMPLICIT);
                        }
                    }, 100);
                }
            }
        });


    }

}
