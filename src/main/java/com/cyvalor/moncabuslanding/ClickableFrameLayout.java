/*
 * A FrameLayout whose three constructors each attach their own new ButtonTouchListener, so the
 * listener is present whether the layout is built in code or inflated from XML.
 */
package com.cyvalor.moncabuslanding;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Frame layout with a ButtonTouchListener attached
 */
public class ClickableFrameLayout extends FrameLayout {
    public ClickableFrameLayout(@NonNull Context context) {
        super(context);
        // A View holds one touch listener, so a later setOnTouchListener call on this layout
        // replaces this one.
        setOnTouchListener(new ButtonTouchListener());
    }

    public ClickableFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(new ButtonTouchListener());
    }

    public ClickableFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnTouchListener(new ButtonTouchListener());
    }
}
