/*
 * Shows a vertical layout with a title toolbar above a frame that holds either the stamp list view
 * or the custom-stamp creation view, and the createMode flag picks which one appears first.
 * showItemsView and showCustomStampView switch between them by sliding and fading the outgoing
 * view out and the incoming view in, and currentView tracks which one is shown. Picks from either
 * child view and back presses reach the listener, which is cast to DialogDismissListener to reach
 * its dialog's stampPickedListener or its onAction. setFullscreen controls back button visibility,
 * the toolbar's top inset and the rounded background.
 */
package com.pspdfkit.framework;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.pspdfkit.R;
import com.pspdfkit.annotations.stamps.StampPickerItem;
import com.pspdfkit.framework.utilities.LocalizationUtils;

import java.util.List;

public class StampPickerView2 extends LinearLayout implements View.OnClickListener {

    public interface PickerListener { void onAction(); }

    /**
     * Slide direction for animations.
     */
    private enum SlideDirection {LEFT_TO_RIGHT, RIGHT_TO_LEFT}

    /**
     * These values theme the wrapped context in the constructor and are used again when reading
     * attributes; the style resource is the fallback when the theme does not set the style
     * attribute.
     */
    private static final int[] stampPickerStyleable = R.styleable.pspdf__StampPicker;
    private static final int stampPickerStyleAttr = R.attr.pspdf__stampPickerStyle;
    private static final int stampPickerStyleRes = R.style.PSPDFKit_StampPicker;

    /**
     * When true, the toolbar takes the system top inset and the back button shows on the stamp
     * list too.
     */
    private boolean fullscreen = false;

    private StampPickerView itemsView;
    private CustomStampView customStampView;

    /**
     * This flag only decides which view is shown first; the two show methods switch views
     * afterwards.
     */
    private boolean createMode = false;

    /**
     * How stamps and custom dialog switching works:
     * <p>
     * * When in StampPicker mode, left is standard stamps, right is create stamp.
     * * When switching between the two, this animation takes place.
     * * Right view slides to the left (pushing the left view away).
     * * The view being shown is brought to the front.
     */
    private View currentView;

    /**
     * The container sits below the toolbar and holds one child view, or both of them while a
     * switch animation overlaps.
     */
    private FrameLayout contentContainer;

    private MenuTitleView toolbar;

    /**
     * When this listener is not null, every use casts it to DialogDismissListener.
     */
    private final @Nullable PickerListener listener;

    /**
     * These values are read during setup and applied each time setFullscreen runs.
     */
    private int backgroundColor;
    private int cornerRadius;

    public StampPickerView2(@NonNull Context context, boolean createMode, @Nullable PickerListener listener) {
        // Wrapping the context makes every child built from getContext() use the stamp picker
        // theme.
        super(new ContextThemeWrapper(context, FragmentHelper.getThemeResource(context, stampPickerStyleAttr, stampPickerStyleRes)));

        this.listener = listener;
        this.createMode = createMode;
        // setUpViews must run after createMode is assigned, because it reads that flag to choose
        // the first view.
        setUpViews();
    }

    @NonNull
    static TypedArray obtainAttributes(final Context context) {
        // With a null attribute set, values come only from the theme attribute or the default
        // style, and the caller must recycle the result.
        return context.getTheme().obtainStyledAttributes(null, stampPickerStyleable, stampPickerStyleAttr, stampPickerStyleRes);
    }

    /**
     * Items from the list pass on their own isCustomStamp flag, while notifyStampChosen always
     * passes false.
     */
    private void notifyItemChosen(@NonNull StampPickerItem item) {
        if (listener != null) {
            final boolean customStamp = item.isCustomStamp();
            DialogDismissListener dismissListener = (DialogDismissListener) listener;
            // If the dialog has no stamp picked listener, the pick is dropped.
            if (dismissListener.dialog.stampPickedListener != null) {
                ((StampPickedListener) dismissListener.dialog.stampPickedListener).onStampPicked(item, customStamp);
            }
        }
    }

    private void setUpViews() {
        MenuCornerStyle cornerStyle = new MenuCornerStyle(getContext());
        cornerRadius = cornerStyle.getCornerRadius();

        final TypedArray attrs = obtainAttributes(getContext());
        backgroundColor = attrs.getColor(R.styleable.pspdf__StampPicker_pspdf__backgroundColor, Color.WHITE);
        attrs.recycle();

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setOrientation(VERTICAL);

        contentContainer = new FrameLayout(getContext());
        contentContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        toolbar = new MenuTitleView(getContext(), cornerStyle);
        toolbar.setBackButtonOnClickListener(this);

        // Request focus so we can capture keystrokes (e.g. back key).
        setFocusable(true);
        // The view must be focusable in touch mode for dispatchKeyEvent to receive the back key.
        setFocusableInTouchMode(true);

        addView(toolbar, 0);

        // Both child views are built in either mode, but only one is added now; animateViewIn
        // attaches the other on the first switch.
        customStampView = new CustomStampView(getContext(), item -> notifyStampChosen(item));

        itemsView = new StampPickerView(getContext(), item -> notifyItemChosen(item));

        // Setup views state and toolbar buttons.
        if (createMode) {
            toolbar.setTitle(LocalizationUtils.getLocalizedString(getContext(), R.string.pspdf__create_stamp, this));
            toolbar.setBackButtonVisible(true, false);
            contentContainer.addView(customStampView);
            currentView = customStampView;
        } else {
            toolbar.setTitle(
                    LocalizationUtils.getLocalizedString(getContext(), R.string.pspdf__annotation_type_stamp, this));
            contentContainer.addView(itemsView);
            currentView = itemsView;
        }

        addView(contentContainer, 1);

        // This call must come after the toolbar and customStampView exist, because setFullscreen
        // uses both.
        setFullscreen(true);
    }

    @Override
    public void onClick(View v) {
        // Only the toolbar's back button is handled, and it asks the listener to dismiss instead
        // of switching views.
        if (v == toolbar.getBackButton()) {
            if (listener != null) {
                ((DialogDismissListener) listener).onAction();
            }
        }
    }

    private void notifyStampChosen(@NonNull StampPickerItem item) {
        if (listener != null) {
            DialogDismissListener dismissListener = (DialogDismissListener) listener;
            if (dismissListener.dialog.stampPickedListener != null) {
                ((StampPickedListener) dismissListener.dialog.stampPickedListener).onStampPicked(item, false);
            }
        }
    }

    /**
     * Shows the items view.
     */
    public void showItemsView() {
        // Returning early stops a repeated call from restarting the animation.
        if (currentView == itemsView) {
            return;
        }

        currentView = itemsView;
        // Bringing the view to the front makes the incoming view draw above the outgoing one while
        // they overlap.
        itemsView.bringToFront();

        // With LEFT_TO_RIGHT and a width of 800, the custom view slides from 0 to 400 while the
        // list slides from -400 to 0.
        animateViewOut(customStampView, SlideDirection.LEFT_TO_RIGHT);
        animateViewIn(itemsView, SlideDirection.LEFT_TO_RIGHT);

        // Outside fullscreen the list has no back button, so the back button shows only in
        // fullscreen.
        toolbar.setBackButtonVisible(fullscreen, true);
        toolbar.setTitle(R.string.pspdf__annotation_type_stamp);
    }

    /**
     * Shows the create custom stamp dialog.
     */
    public void showCustomStampView() {
        if (currentView == customStampView) {
            return;
        }

        currentView = customStampView;
        customStampView.bringToFront();

        animateViewOut(itemsView, SlideDirection.RIGHT_TO_LEFT);
        animateViewIn(customStampView, SlideDirection.RIGHT_TO_LEFT);

        toolbar.setTitle(LocalizationUtils.getLocalizedString(getContext(), (R.string.pspdf__create_stamp)));
        toolbar.setBackButtonVisible(true, true);

        // The creation view is reset on every switch to it.
        customStampView.reset();
    }

    /**
     * Hides the specified view.
     *
     * @param view A view to hide.
     */
    private void hideView(View view) {
        view.setVisibility(View.GONE);
        contentContainer.removeView(view);
    }

    /**
     * Animates view in with the specified slide direction.
     *
     * @param view  A view to animate.
     * @param slide Slide direction.
     */
    private void animateViewIn(View view, SlideDirection slide) {
        // The view is added only if it has no parent. It is either fresh or was removed by hideView(),
        // unless its slide-out was still running, in which case it is still attached.
        if (view.getParent() == null) {
            contentContainer.addView(view);
        }

        // Cancelling a running slide-out keeps its end action from running, so hideView will not
        // remove a view that is coming back.
        view.animate().cancel();
        view.setVisibility(View.VISIBLE);
        ViewCompat.animate(view).setInterpolator(new DecelerateInterpolator()).setDuration(200);
        // The slide distance is half the layout's width; before layout this is 0, so the view only
        // fades.
        int measuredWidth = getWidth() / 2;
        // The view starts on the side it slides in from: the left for LEFT_TO_RIGHT, the right
        // otherwise.
        view.setTranslationX(slide == SlideDirection.LEFT_TO_RIGHT ? -measuredWidth : measuredWidth);

        ViewCompat.animate(view).translationX(0);
        view.setAlpha(0);
        ViewCompat.animate(view).alpha(1);
    }

    /**
     * Animates view out with the specified slide direction.
     *
     * @param view  A view to animate.
     * @param slide Slide direction.
     */
    private void animateViewOut(View view, SlideDirection slide) {
        // Cancelling first makes a reversed switch start cleanly from translation 0 and full
        // opacity.
        view.animate().cancel();
        ViewCompat.animate(view).setInterpolator(new DecelerateInterpolator()).setDuration(200);
        int measuredWidth = getWidth() / 2;
        view.setTranslationX(0);
        ViewCompat.animate(view).translationX(slide == SlideDirection.LEFT_TO_RIGHT ? measuredWidth : -measuredWidth);

        view.setAlpha(1);
        ViewCompat.animate(view).alpha(0);
        // The view is removed only when the slide-out finishes normally; if it is cancelled, the
        // view stays attached.
        ViewCompat.animate(view).withEndAction(() -> hideView(view));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both the down and up events of the back key are consumed, but onAction runs only on the
        // down event, so it fires once per press.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && listener != null) {
                ((DialogDismissListener) listener).onAction();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // Only the top inset is passed on, and only in fullscreen.
        if (fullscreen) {
            // Only modify top inset and ignore bottom and left/right.
            toolbar.setTopInset(insets.top);
        }
        return super.fitSystemWindows(insets);
    }

    public void setItems(List<StampPickerItem> items) {
        itemsView.setItems(items);
    }

    public List<StampPickerItem> getItems() {
        return itemsView.getItems();
    }

    public void setCustomStampAnnotation(@Nullable StampPickerItem customStamp) {
        customStampView.setCustomStamp(customStamp);
    }

    @Nullable
    public StampPickerItem getCustomStampAnnotation() {
        return customStampView.getCustomStamp();
    }

    public void setDateSwitchState(boolean value) {
        customStampView.setDateSwitchState(value);
    }

    public boolean getDateSwitchState() {
        return customStampView.getDateSwitchState();
    }

    public void setTimeSwitchState(boolean value) {
        customStampView.setTimeSwitchState(value);
    }

    public boolean getTimeSwitchState() {
        return customStampView.getTimeSwitchState();
    }

    /**
     * currentView changes at the start of a switch, so this reports the target view even while the
     * animation is still running.
     */
    public boolean isCustomStampShown() {
        return currentView == customStampView;
    }

    public void setFullscreen(boolean value) {
        fullscreen = value;
        // Set return button visible in fullscreen or based on currently viewed dialog (when not fullscreen).
        toolbar.setBackButtonVisible(fullscreen || isCustomStampShown(), false);
        // Reset top inset when going into non-fullscreen mode.
        if (!fullscreen) {
            toolbar.setTopInset(0);
        }
        // The rounding of the background depends on fullscreen, and the custom stamp view is
        // updated to match.
        MenuCornerStyle.setRoundedBackground(this, toolbar, backgroundColor, cornerRadius, fullscreen);
        customStampView.setFullscreen(fullscreen, cornerRadius);
    }

}
