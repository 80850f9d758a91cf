/*
 * Progress dialog that builds its own layout in code: a centred title over a strip in which grey
 * round spots run from left to right. onCreate creates the views and one repeating animator per
 * spot, onStart starts them and onStop cancels them. The message can be set at any time; before
 * onCreate it is stored and applied once the title view exists. Instances come only from
 * Builder.build().
 */
package com.valnotix.adr.progressDialoglib;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnotix.adr.R;

/**
 * Progress dialog that shows a row of spots running across the window. The number of spots comes
 * from the theme's DialogSpotCount (see ProgressLayout); each spot moves with HesitateInterpolator.
 */
public class SpotsDialog extends AlertDialog {
    /**
     * Each spot takes 1.5 s per run and restarts at once, because an ObjectAnimator's start delay
     * is not applied again on repeats.
     */
    private static final int DURATION = 1500;
    /**
     * Stagger between spots: spot i starts i × 150 ms late, so with 5 spots the last begins 600 ms
     * after the first, and the gaps carry through every repeat.
     */
    private static final int DELAY = 150;

    /**
     * Kept so that setMessage can be called before onCreate, when title is still null; onCreate
     * applies it.
     */
    private CharSequence message;
    private TextView title;
    private AnimatorSet animator;

    private SpotsDialog(Context context, int theme, boolean cancelable) {
        super(context, theme);
        setCancelable(cancelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Context context = getContext();
        // 8 dp in pixels, for example 24 px on a density of 3. It sets the spot diameter, the 16
        // dp padding and the 32 dp height of the strip.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(size * 2, size * 2, size * 2, size * 2);

        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        root.addView(title);

        ProgressLayout progress = new ProgressLayout(context);
        root.addView(progress, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, size * 4));
        // setView must come before super.onCreate, because AlertDialog installs its content during
        // onCreate; a view set afterwards would not be shown.
        setView(root);
        super.onCreate(savedInstanceState);

        // Applies a message stored before the title existed, and hides the title when there is
        // none.
        setMessage(message);

        // The spots start left of the layout and run to its right edge once it has been measured.
        Animator[] animators = new Animator[progress.getSpotsCount()];
        for (int i = 0; i < animators.length; i++) {
            View spot = new View(context);
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(Color.GRAY);
            spot.setBackground(dot);
            // Each spot is placed one diameter left of the strip's left edge before its animation
            // begins.
            spot.setTranslationX(-size);
            progress.addView(spot, new FrameLayout.LayoutParams(size, size, Gravity.CENTER_VERTICAL));

            // The run ends at the display's full width in pixels, not the strip's width, so each
            // spot travels past the right edge of a strip narrower than the screen.
            ObjectAnimator move = ObjectAnimator.ofFloat(spot, "translationX", -size, context.getResources().getDisplayMetrics().widthPixels);
            move.setDuration(DURATION);
            move.setInterpolator(new HesitateInterpolator());
            move.setStartDelay(i * DELAY);
            move.setRepeatCount(ObjectAnimator.INFINITE);
            animators[i] = move;
        }
        animator = new AnimatorSet();
        // playTogether starts every animator at once; the per-spot start delays alone create the
        // stagger.
        animator.playTogether(animators);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onCreate runs before onStart, so animator is already built. Each start replays the set
        // from the beginning, start delays included.
        if (animator != null) animator.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling stops the endlessly repeating animators while the dialog is not shown.
        if (animator != null) animator.cancel();
    }

    @Override
    public void setMessage(CharSequence message) {
        this.message = message;
        if (title != null) {
            title.setText(message);
            // A null or empty message sets the title to GONE, so it takes no space above the
            // spots.
            title.setVisibility(message == null || message.length() == 0 ? View.GONE : View.VISIBLE);
        }
    }

    public static class Builder {
        private Context context;
        private int themeId = R.style.progressDialogTheme;
        private boolean cancelable = true;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setTheme(int themeId) {
            this.themeId = themeId;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Each call creates a new dialog from the Builder's current settings, so the same Builder
         * can build several dialogs.
         */
        public SpotsDialog build() {
            return new SpotsDialog(context, themeId, cancelable);
        }
    }
}
