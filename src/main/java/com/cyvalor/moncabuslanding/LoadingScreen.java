/*
 * Splash screen that registers for Pushwoosh push notifications and then runs a ConfigLoadTask
 * with itself as listener. The task reports a result code to onLoadResult, which switches to the
 * UI thread. Codes 200, 300 and 350 open WelcomeScreen after AppFavsManager loads its config, and
 * 404 hides the progress bar and stays put. Back sends the whole task to the background.
 */
package com.cyvalor.moncabuslanding;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.cyvalor.moncabuslanding.favs.AppFavsManager;
import com.cyvalor.moncabuslanding.core.ConfigLoadTask;
import com.pushwoosh.Pushwoosh;

/**
 * Loading screen that runs the config task before opening the welcome screen
 */
public class LoadingScreen extends AppCompatActivity implements ConfigLoadTask.ConfigLoadListener {

    private ProgressBar progressBar;
    /**
     * Kept as a field so onLoadResult can call deleteUpdate on the same task that reported code
     * 350.
     */
    private ConfigLoadTask configTask;

    ////////////////// OPEN WELCOME SCREEN

    private void openWelcomeScreen(){
        //LOAD CONFIG
        AppFavsManager.getInstance().loadConfig();

        // The loading screen is not finished here, so it stays in the back stack under
        // WelcomeScreen.
        startActivity(new Intent(this,WelcomeScreen.class));
        overridePendingTransition(R.anim.activity_fade_out,R.anim.activity_fade_in);
    }

    ////////////// CLASS METHODS

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //SETUP UI
        setContentView(R.layout.loading_screen);

        //PUSH NOTIFICATIONS SETUP
        Pushwoosh.getInstance().registerForPushNotifications();

        progressBar = findViewById(R.id.loading_progress_bar);
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(this, R.color.color_white), PorterDuff.Mode.SRC_IN);

        //START CONFIG TASK
        configTask = new ConfigLoadTask(this,this,this);
        configTask.execute();
    }

    //////////////// CONFIG TASK LISTENER

    @Override
    public void onLoadResult(final int res_code) {
        // The branches touch views and start activities, so they are posted to the main thread
        // whichever thread the task reports from.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch(res_code){
                    case 200 : {
                        //CONTINUE
                        openWelcomeScreen();
                    } break;
                    // 350 differs from 200 and 300 only in calling deleteUpdate before continuing.
                    case 350 : {
                        //DELETE UPDATE & CONTINUE
                        configTask.deleteUpdate();
                        openWelcomeScreen();
                    } break;
                    case 300 : {
                        //CONTINUE
                        openWelcomeScreen();
                    } break;
                    // 404 leaves the user on this screen without a spinner; any code not listed
                    // here does nothing, and the progress bar keeps spinning.
                    case 404 : {
                        //STOP LOADING -> HIDE PROGRESS
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /////////////// ACTIVITY LISTENERS

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, moveTaskToBack(true) sends the app's task to the
        // background.
        moveTaskToBack(true);
    }
}
