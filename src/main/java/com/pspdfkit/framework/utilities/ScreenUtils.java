package com.pspdfkit.framework.utilities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.pspdfkit.R;

import java.lang.reflect.Method;

public final class ScreenUtils {

    /**
     * A 600 dp threshold, unlike the 540 dp tablet check in DeviceUtils.
     */
    private static final int TABLET_SCREEN_THRESHOLD = 600;

    private static final String CHECK_METHOD_FALSE = "0";
    private static final String CHECK_METHOD_TRUE = "1";
    private static final String PROPERTY_MAIN_KEYS = "qemu.hw.mainkeys";

    // Reads the emulator's hardware main keys property; the result is not stored.
    static {
        if (Build.VERSION.SDK_INT >= 19) {
            String mainKeysValue = getSystemProperty(PROPERTY_MAIN_KEYS);
            if (CHECK_METHOD_TRUE.equals(mainKeysValue)) {
                Boolean.valueOf(true);
            } else if (CHECK_METHOD_FALSE.equals(mainKeysValue)) {
                Boolean.valueOf(false);
            }
        }
    }

    private static String getSystemProperty( String propertyName ) {
        try {
            // SystemProperties is a hidden platform class and can only be reached by reflection.
            Class<?> systemPropertiesClass = Class.forName( "android.os.SystemProperties" );
            Method getMethod = systemPropertiesClass.getDeclaredMethod( "get", String.class );
            getMethod.setAccessible( true );
            Object resultObject = getMethod.invoke( null, propertyName );
            return (String) resultObject;
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Returns whether the navigation bar is expected at the bottom of the screen, i.e. on large screens
     * or when not in landscape orientation.
     */
    public static boolean isTabletLayout(@NonNull Context context) {
        return getMinScreenDp(context) >= TABLET_SCREEN_THRESHOLD || !DeviceUtils.isLandscape(context);
    }

    /**
     * Returns navigation bar height or width depending if main bars are placed below (tablet layout) or on left & right (phone in landscape).
     */
    public static int getNavigationBarHeight(@NonNull Activity activity){
        final int navigationBarHeight;
        // From Marshmallow on, inset values are given at runtime.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // getRootWindowInsets is null until the decor view is attached, so this must run after
            // the window is shown.
            if (isTabletLayout(activity)) {
                // On tablets the collapsed navigation bar is on the bottom of the screen.
                return activity.getWindow().getDecorView().getRootWindowInsets().getStableInsetBottom();
            } else {
                // On phones the collapsed navigation bar is either left or right. We take max of both values.
                return Math.max(activity.getWindow().getDecorView().getRootWindowInsets().getStableInsetLeft(), activity.getWindow().getDecorView().getRootWindowInsets().getStableInsetRight());
            }
        } else {
            // Look up the navigation bar dimension in the system resources, falling back to our own default.
            String navigationBarDimResName;
            if (DeviceUtils.isLandscape(activity)) {
                if( getMinScreenDp(activity) >= 600f ) {
                    navigationBarDimResName = "navigation_bar_height_landscape";
                } else {
                    navigationBarDimResName = "navigation_bar_width";
                }
            } else {
                navigationBarDimResName = "navigation_bar_height";
            }
            int navBarHeight = 0;
            // getIdentifier returns 0 when the platform has no such dimension.
            final int resourceId = activity.getResources().getIdentifier(navigationBarDimResName, "dimen", "android");
            if(resourceId != 0) {
                navBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
            }
            // Also covers a platform dimension that exists but is 0.
            if(navBarHeight == 0) {
                navBarHeight = activity.getResources().getDimensionPixelSize(R.dimen.pspdf__navigation_bar_height);
            }
            navigationBarHeight = navBarHeight;
        }
        return navigationBarHeight;
    }

    /**
     * Returns the smaller side of the device screen in dp.
     *
     * @return float representing DP size of the device screen.
     */
    @TargetApi( 17 )
    public static float getMinScreenDp( @NonNull Context context ) {
        // Real metrics include the system bars, so this can exceed the usable area measured by
        // DeviceUtils.hasMinScreenDp.
        WindowManager wm = (WindowManager) context.getSystemService( Context.WINDOW_SERVICE );
        DisplayMetrics dm = new DisplayMetrics();
        // real metrics includes system bars.
        if( Build.VERSION.SDK_INT >= 17 ) {
            wm.getDefaultDisplay().getRealMetrics( dm );
        } else {
            wm.getDefaultDisplay().getMetrics( dm );
        }
        final float width = dm.widthPixels / dm.density;
        final float height = dm.heightPixels / dm.density;
        return Math.min( width, height );
    }
}
