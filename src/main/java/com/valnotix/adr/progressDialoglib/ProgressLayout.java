/*
 * Frame layout that reads the DialogSpotCount attribute of the Dialog styleable once, when it is
 * built, and exposes it read-only, defaulting to five.
 */
package com.valnotix.adr.progressDialoglib;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.valnotix.adr.R;

public class ProgressLayout extends FrameLayout {
    private static final int DEFAULT_COUNT = 5;
    private int spotsCount;

    /**
     * Chains to the three-argument constructor with null attributes and style attribute 0.
     */
    public ProgressLayout(Context context) {
        this(context, null);
    }

    public ProgressLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Style resource 0 means no fallback style resource; only the four-argument constructor
        // passes one.
        init(attrs, defStyleAttr, 0);
    }

    public ProgressLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs, defStyleAttr, defStyleRes);
    }

    private void init(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Values resolve from the XML attributes, then the default style attribute and style
        // resource, then the theme.
        final TypedArray a = getContext().getTheme().obtainStyledAttributes(
                attrs, R.styleable.Dialog, defStyleAttr, defStyleRes);

        spotsCount = a.getInt(
                R.styleable.Dialog_DialogSpotCount, DEFAULT_COUNT);

        // The TypedArray must be recycled, and the count has already been copied into the field.
        a.recycle();
    }

    public int getSpotsCount() {
        return spotsCount;
    }

}
