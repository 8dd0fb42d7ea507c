/*
 * An AppCompatImageView that attaches a new ButtonTouchListener in each of its three constructors,
 * so every creation path, in code or from XML with or without a default style attribute, ends with
 * the listener set.
 */
package com.cyvalor.moncabuslanding;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view with a ButtonTouchListener attached
 */
public class ClickableImageView extends AppCompatImageView {
    public ClickableImageView(@NonNull Context context) {
        super(context);
        setOnTouchListener(new ButtonTouchListener());
    }

    public ClickableImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Layout inflation calls this two-argument constructor, so image views declared in XML get
        // the listener here.
        setOnTouchListener(new ButtonTouchListener());
    }

    public ClickableImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnTouchListener(new ButtonTouchListener());
    }
}
