/*
 * Drives an activity's immersive mode by setting window flags and system UI visibility flags on
 * the decor view. setImmersive turns the mode on or off. show and hide then toggle the bars, and
 * hide does nothing while visibility locks are held unless forced. lock() adds a lock and shows
 * the UI, and unlock() removes it and asks for a hide again. The callback is always cast to
 * UserInterfaceCoordinator, which can veto hiding and is told when the navigation bar hides or
 * shows. Below Lollipop a colored view stands in for the status bar and slides along with it.
 */
package com.pspdfkit.framework;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.pspdfkit.R;
import com.pspdfkit.framework.utilities.CommonUtils;
import com.pspdfkit.framework.utilities.DeviceUtils;

import java.util.HashSet;
import java.util.Set;

public class SystemUiHelper implements View.OnSystemUiVisibilityChangeListener {

    /**
     * Every use casts this to UserInterfaceCoordinator, so any other VisibilityCallback
     * implementation throws ClassCastException.
     */
    private final VisibilityCallback callback;
    /**
     * Only created below Lollipop; null otherwise and after the overlay is removed.
     */
    private @Nullable View statusBarView;

    public static class VisibilityLock {}

    private @NonNull Activity activity;

    /**
     * Set by setImmersive; show, hide and setLayoutNoLimits do nothing while it is false.
     */
    private boolean enabled;

    /**
     * While this is non-empty, a non-forced hide returns at once.
     */
    @NonNull
    private Set<VisibilityLock> locks = new HashSet<>();

    public SystemUiHelper(@NonNull Activity activity, @NonNull VisibilityCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Passing false changes nothing; true only requests a non-forced hide, which locks can still
     * block.
     */
    public void setAutoHide(boolean enabled) {
        if (enabled) {
            this.requestHide(false);
        }
    }

    /** Shows the system UI and slides the status bar overlay back in. */
    @SuppressLint("InlinedApi")
    public void show() {
        if (!enabled) {
            return;
        }

        // 0 clears the hide flags but keeps the layout flags that setSystemUiFlags always adds.
        setSystemUiFlags(0);

        if (statusBarView != null) {
            // Bring in the status bar using animation.
            final ObjectAnimator animator = ObjectAnimator.ofFloat(statusBarView, "translationY", -statusBarView.getHeight(), 0);
            animator.setDuration(250);
            animator.setInterpolator(new DecelerateInterpolator(1.5f));
            animator.start();
        }
    }

    public boolean setImmersive(boolean enabled) {

        // Immersive mode is never enabled while in multi-window mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity.isInMultiWindowMode()) {
            // Multi-window overrides the argument, so the return value can differ from what was
            // asked.
            this.enabled = false;
        } else {
            this.enabled = enabled;
        }

        if (this.enabled) {
            int desiredFlags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
            // No translucent navigation on a phone in landscape.
            if (!DeviceUtils.isTablet(activity) && DeviceUtils.isLandscape(activity)) {
                // Phone in landscape: no translucent navigation.
                desiredFlags = 0;
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                desiredFlags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                createStatusBarOverlay(activity);
            }
            // On P and later, portrait draws into the cutout at short edges; landscape never draws
            // into it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                if (!DeviceUtils.isLandscape(activity)) {
                    activity.getWindow().getAttributes().layoutInDisplayCutoutMode =
                            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                } else {
                    activity.getWindow().getAttributes().layoutInDisplayCutoutMode =
                            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
                }
            }
            activity.getWindow().addFlags(desiredFlags);
            // Starts in the shown state, then listens for visibility changes to report hide and
            // show.
            setSystemUiFlags(0);
            activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(this);
        } else {
            // FLAG_FULLSCREEN is cleared as well, though enabling never adds it here.
            int flagsToRemove = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_FULLSCREEN;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                flagsToRemove |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                removeStatusBarOverlay(activity);
            }
            activity.getWindow().clearFlags(flagsToRemove);
            activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
        }

        return this.enabled;
    }

    public void setLayoutNoLimits(boolean layoutNoLimits) {
        if (!enabled) {
            return;
        }

        if (layoutNoLimits) {
            // Same phone-in-landscape exception as in setImmersive.
            if (DeviceUtils.isTablet(activity) || !DeviceUtils.isLandscape(activity)) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    private void removeStatusBarOverlay(@NonNull Activity activity) {
        if (statusBarView == null) {
            return;
        }
        ((ViewGroup) activity.getWindow().getDecorView()).removeView(statusBarView);
        statusBarView = null;
    }

    /**
     * Creates a colored view behind the translucent status bar, used before Lollipop when
     * {@link WindowManager.LayoutParams#FLAG_TRANSLUCENT_STATUS} is set.
     */
    private void createStatusBarOverlay(@NonNull Activity activity) {
        // Guards against adding a second overlay when immersive mode is enabled again.
        if (statusBarView != null) {
            return;
        }

        // Determine the default color of the application to use for the overlay status bar.
        final TypedArray styledAttributes = activity.obtainStyledAttributes(new int[]{R.attr.colorPrimary});
        // Falls back to pspdf__color when the theme has no colorPrimary; the TypedArray must be
        // recycled after reading.
        final int color = styledAttributes.getColor(0, ActivityCompat.getColor(activity, R.color.pspdf__color));
        styledAttributes.recycle();

        statusBarView = new View(activity);
        statusBarView.setBackgroundColor(color);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(statusBarView, ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.getStableTopInset(activity));
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        // Reports whether the navigation bar is currently hidden.
        if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0) {
            ((UserInterfaceCoordinator) callback).onSystemUiHidden();
        } else {
            ((UserInterfaceCoordinator) callback).onSystemUiShown();
        }
    }

    /** Replaces every held lock with the given one. */
    public void setLock(@NonNull VisibilityLock visibilityLock) {
        locks.clear();
        locks.add(visibilityLock);
    }

    /**
     * Example: after locks a and b are taken, unlock(a) still hides nothing because b is held;
     * unlock(b) then hides unless the coordinator is locked.
     */
    public void unlock(@NonNull VisibilityLock visibilityLock) {
        locks.remove(visibilityLock);
        requestHide(false);
    }

    public boolean hasNavigationBar() {
        return CommonUtils.isImmersiveMode(activity);
    }

    public void hide(boolean force) {
        if (!force && !locks.isEmpty()) {
            return;
        }

        // Past the check the locks are dropped, even when immersive mode is off and nothing is
        // hidden.
        locks.clear();

        if (!enabled) {
            return;
        }

        // With SYSTEM_UI_FLAG_IMMERSIVE, a user swipe brings the bars back and they stay until
        // hidden again.
        final int extraFlags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE;

        setSystemUiFlags(extraFlags);

        if (statusBarView != null) {
            // Hide the status bar using animation.
            final ObjectAnimator animator = ObjectAnimator.ofFloat(statusBarView, "translationY", 0, -statusBarView.getHeight());
            animator.setDuration(250);
            animator.setInterpolator(new AccelerateInterpolator(1.5f));
            animator.start();
        }
    }

    public void requestHide(boolean force) {
        if (force) {
            // A forced request drops all locks before the coordinator check, so they are cleared
            // even if the hide is then vetoed.
            locks.clear();
        }
        // A locked coordinator blocks hiding even when force is true.
        if (((UserInterfaceCoordinator) this.callback).isSystemUiLocked()) {
            return;
        }

        hide(force);
    }

    /**
     * Set system UI flags for this activity's window, always adding the stable full-screen layout flags.
     */
    @SuppressLint("InlinedApi")
    private void setSystemUiFlags(int newFlags) {
        newFlags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        activity.getWindow().getDecorView().setSystemUiVisibility(newFlags);
    }

    @NonNull
    public VisibilityLock lock() {
        // VisibilityLock keeps identity equality, so each new lock is a separate set entry and
        // must be unlocked on its own.
        VisibilityLock lock = new VisibilityLock();
        locks.add(lock);
        // Showing is skipped when the coordinator is locked, but the lock is still recorded and
        // returned.
        if (!((UserInterfaceCoordinator) this.callback).isSystemUiLocked()) {
            this.show();
        }
        return lock;
    }

    /**
     * Has no methods; every use casts the callback to UserInterfaceCoordinator.
     */
    public interface VisibilityCallback {}
}
