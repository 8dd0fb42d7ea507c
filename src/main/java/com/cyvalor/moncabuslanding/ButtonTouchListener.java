package com.cyvalor.moncabuslanding;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch feedback for tappable views: dims the view while it is pressed and restores it on release
 */
public class ButtonTouchListener implements View.OnTouchListener {

    private final float pressedAlpha;

    /**
     * The default dims the view to half opacity.
     */
    public ButtonTouchListener() {
        this(0.5F);
    }

    public ButtonTouchListener(float pressedAlpha) {
        this.pressedAlpha = pressedAlpha;
    }

    /**
     * Returns false so that the view still receives its click.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                view.setAlpha(pressedAlpha);
                break;
            // CANCEL also restores full opacity; otherwise a press that turns into a scroll would
            // leave the view dimmed.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                view.setAlpha(1F);
                break;
        }
        return false;
    }
}
