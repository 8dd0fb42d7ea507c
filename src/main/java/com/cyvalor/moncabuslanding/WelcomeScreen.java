/*
 * Plays a looping intro video behind a blinking prompt and opens the main menu when the screen is
 * tapped. A placeholder covers the screen until the first video frame renders, then fades away.
 * The player lives from onResume to onStop: onResume builds it and prepares it asynchronously,
 * onPrepared makes the surface visible, surfaceCreated attaches and sizes the surface and starts
 * playback, and onInfo restores the saved position and fades the placeholder. onPause stores the
 * position in a static field and pauses, onStop hides the surface and releases the player, and a
 * player error shows a fallback frame.
 */
package com.cyvalor.moncabuslanding;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvalor.moncabuslanding.main_menu.MainMenuScreen;

import java.io.IOException;

/*
 * La Activity di inizio app
 */
public class WelcomeScreen extends AppCompatActivity implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener, MediaPlayer.OnInfoListener, MediaPlayer.OnErrorListener {

    // Vista
    private View placeholderView;
    /**
     * Kept hidden until the player is prepared, so its surface, and with it surfaceCreated,
     * appears only once the video size is known.
     */
    private SurfaceView videoSurface;

    // Animazioni
    private Animation fadeOutAnimation;

    // Video player
    private MediaPlayer mediaPlayer;

    // Posizione del video salvata in seguito a pausa.
    private static int savedPosition;


    // -- metodi utente -- //


    private void showView(View view) {

        view.setVisibility(View.VISIBLE);

    }


    private void hideView(View view) {

        view.setVisibility(View.GONE);

    }


    private void startVideoPlayer() {

        // A new player is built on onResume after onStop, which releases it and clears the field.
        mediaPlayer = new MediaPlayer();
        // Looping keeps the intro playing until the screen is left.
        mediaPlayer.setLooping(true);

        try {
            Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.welcome_video);
            mediaPlayer.setDataSource(this, uri);
            // Preparation runs in the background, and onPrepared picks up the startup from there.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setOnErrorListener(this);

        } catch (IOException e) {
            e.printStackTrace();
            // The fallback frame is shown when the video resource cannot be set as the source.
            findViewById(R.id.welcome_main_fallback_frame).setVisibility(View.VISIBLE);
        }

    }


    private void createFadeOutAnimation() {

        fadeOutAnimation = new AlphaAnimation(1.0f, 0f);
        fadeOutAnimation.setInterpolator(new AccelerateInterpolator());
        // The fade lasts 250 ms and uses an accelerating curve.
        fadeOutAnimation.setDuration(250L);
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {

                // The placeholder is set to GONE at the end because an alpha animation alone does
                // not keep the view transparent once it finishes.
                hideView(placeholderView);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

        });

    }


    // -- metodi override -- //


    @Override
    public void onBackPressed() {

        // Sends the task to the background instead of finishing, so Back on this screen leaves the
        // app without destroying the activity.
        moveTaskToBack(true);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.welcome_screen);

        // Init vista
        placeholderView = findViewById(R.id.placeholder);
        videoSurface = findViewById(R.id.welcome_video_surface);
        videoSurface.getHolder().addCallback(this);
        // Hidden so that no surface is created before a player exists and has been prepared.
        hideView(videoSurface);

        // Animazioni secondarie
        Animation blinkAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_blink);
        findViewById(R.id.enter_text).startAnimation(blinkAnimation);

        // Fade out del placeholder
        createFadeOutAnimation();



    }


    // -- video player -- //


    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {

        findViewById(R.id.welcome_main_fallback_frame).setVisibility(View.VISIBLE);

        // Returning false reports the error as not handled.
        return false;

    }


    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {

        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {

            // A stored 0 means playback starts from the beginning, so no seek is made.
            if (savedPosition != 0) {

                mediaPlayer.seekTo(savedPosition);

            }

            // Only the first rendered frame triggers the fade; every other info code returns
            // false.
            placeholderView.startAnimation(fadeOutAnimation);

            return true;

        }

        return false;
    }


    @Override
    protected void onPause() {

        super.onPause();

        if (mediaPlayer != null) {

            // The field is static, so the position outlives this instance and the next player
            // reuses it in onInfo.
            savedPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.pause();

        }

    }


    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {

        videoSurface.setVisibility(View.VISIBLE);

    }


    @Override
    protected void onResume() {

        super.onResume();

        // Only paused, not stopped: the player kept its surface and plays on.
        if (mediaPlayer != null) {

            mediaPlayer.start();
            return;

        }

        // The placeholder is shown again so the new player's first frames stay covered until
        // onInfo fades it.
        showView(placeholderView);
        startVideoPlayer();

    }


    @Override
    protected void onStop() {

        super.onStop();

        // Hiding the surface tears it down, so the next onPrepared shows it again and
        // surfaceCreated runs with the new player.
        hideView(videoSurface);

        if (mediaPlayer != null) {

            mediaPlayer.release();
            mediaPlayer = null;

        }

    }


    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {



    }


    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {

        // With no player there is nothing to attach the surface to.
        if (mediaPlayer == null) {

            return;

        }

        mediaPlayer.setDisplay(surfaceHolder);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Video dimensions to set up fillscreen mode
        int videoWidth = mediaPlayer.getVideoWidth();
        int videoHeight = mediaPlayer.getVideoHeight();

        // Screen's dimensions
        int screenWidth = dm.widthPixels;

        // Not using screenHeight because we want to match the screen's width, not
        // it's height
        int newHeight = (int) ((float) (videoHeight * screenWidth) / videoWidth);

        // Actually resizing the SurfaceView
        ViewGroup.LayoutParams surfaceParams = videoSurface.getLayoutParams();
        // The height keeps the video's aspect ratio at full screen width. For example, a 1080 by
        // 1920 video on a 720 px wide screen gives 1920 × 720 / 1080 = 1280 px.
        surfaceParams.height = newHeight;
        surfaceParams.width = screenWidth;
        videoSurface.setLayoutParams(surfaceParams);

        // Margine inferiore della UI
        LinearLayout enterFrame = findViewById(R.id.enter_frame);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) enterFrame.getLayoutParams();
        // The prompt's top margin is 1.15 times the screen width, for example about 828 px on a
        // 720 px wide screen.
        layoutParams.setMargins(0, (int) (screenWidth * 1.15F), 0, 0);
        enterFrame.setLayoutParams(layoutParams);

        // Playback starts here, once a display is attached, rather than in onPrepared.
        mediaPlayer.start();

    }


    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {


    }


    public void onScreenTap(View view) {

        // The welcome screen is not finished, so Back from the main menu returns here.
        startActivity(new Intent(this, MainMenuScreen.class));
        overridePendingTransition(R.anim.activity_fade_out, R.anim.activity_fade_in);

    }


}
