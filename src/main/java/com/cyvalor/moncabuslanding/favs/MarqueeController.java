/*
 * Sizes a single-line TextView to its full text width and runs an endless linear
 * TranslateAnimation across the parent frame, from the right edge until the text has fully left on
 * the left. The duration grows with frame width plus text width, so the speed stays constant in dp
 * per second; the fast flag doubles it.
 */
package com.cyvalor.moncabuslanding.favs;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Scrolls a line of text from the right edge of its frame out to the left, over and over
 */
public class MarqueeController {

    /**
     * Scroll speed in density-independent pixels per second
     */
    private static final float SPEED_DP = 60F;

    private final Context context;
    private final TextView target;
    private final FrameLayout parent;
    private final boolean fast;

    public MarqueeController(Context context, TextView target, FrameLayout parent, boolean fast) {
        this.context = context;
        this.target = target;
        this.parent = parent;
        this.fast = fast;
        target.setSingleLine(true);
    }

    public void setText(String text) {
        // When the text is unchanged and an animation is still attached, restarting would jump the
        // scroll back to the right edge, so it returns.
        if (text.equals(target.getText().toString()) && target.getAnimation() != null) {
            return;
        }
        target.setText(text);
        // Measured without limits so the width covers the whole line; the layout width is then set
        // to it so the moving text is not clipped to the frame.
        target.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int textWidth = target.getMeasuredWidth();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) target.getLayoutParams();
        params.width = textWidth;
        target.setLayoutParams(params);

        // Before layout the frame's width is 0, so the screen width is used instead.
        int frameWidth = parent.getWidth() > 0 ? parent.getWidth() : context.getResources().getDisplayMetrics().widthPixels;
        float speed = SPEED_DP * context.getResources().getDisplayMetrics().density * (fast ? 2 : 1);
        TranslateAnimation scroll = new TranslateAnimation(frameWidth, -textWidth, 0, 0);
        scroll.setInterpolator(new LinearInterpolator());
        // Example: frame 1080 px, text 2000 px and density 3 give 180 px/s, so one pass takes 3080
        // / 180 × 1000 ≈ 17111 ms.
        scroll.setDuration((long) ((frameWidth + textWidth) / speed * 1000));
        scroll.setRepeatCount(Animation.INFINITE);
        target.startAnimation(scroll);
    }
}
