package com.pspdfkit.framework.utilities;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityManagerCompat;

import com.facebook.device.yearclass.YearClass;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.configuration.page.PageLayoutMode;
import com.pspdfkit.configuration.page.PageScrollMode;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.utils.PdfLog;

/**
 *
 *    Collection of helper methods dealing with device attributes like screen size.
 */
public class DeviceUtils {

    /** Cached result of isHighEndDevice. */
    static Boolean cachedHighEndDevice = null;

    /** Cached result of getMaxPixelCount. */
    private static Integer cachedMaxPixels = null;

    /**
     * Determines if we should be using the dual page scroll mode.
     */
    public static boolean isDualPageScrollMode( @NonNull final Context context, @Nullable final PdfDocument document, @NonNull final PdfConfiguration configuration ) {
        // Only per-page scrolling can show two pages side by side; continuous scroll modes never
        // do.
        if (configuration.getScrollMode() != PageScrollMode.PER_PAGE) {
            return false;
        }

        // A null document counts as having several pages, so the result can be decided before a
        // document is loaded.
        final boolean hasTwoOrMorePages = document == null || document.getPageCount() > 1;
        final boolean isDualPageLayoutMode = configuration.getLayoutMode() == PageLayoutMode.DOUBLE;
        // AUTO gives dual pages only on a landscape tablet; portrait or phone-sized screens show
        // single pages.
        final boolean isAutoOnLandscapeTablet = DeviceUtils.isLandscape(context) && DeviceUtils.isTablet(context)
                                                && configuration.getLayoutMode() == PageLayoutMode.AUTO;

        return hasTwoOrMorePages && (isDualPageLayoutMode || isAutoOnLandscapeTablet);
    }

    public static boolean isDebuggable(@NonNull Context context) {
        return 0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE);
    }

    /**
     * Returns, whether the device is currently in landscape orientation.
     */
    public static boolean isLandscape(@NonNull Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Returns, whether the device uses little RAM.
     *
     * Devices with a maximum heap below 96 MB are treated as low RAM devices as well.
     */
    public static boolean isLowRamDevice(@NonNull Context context) {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (ActivityManagerCompat.isLowRamDevice(activityManager)) {
            return true;
        }

        // A very small heap counts as low ram; on emulators a warning is logged as well.
        final long maxMemInMegs = Runtime.getRuntime().maxMemory() / (1024 * 1024);
        // maxMemory is in bytes; dividing by 1,048,576 gives MB, so a 64 MB heap counts as low
        // RAM.
        if (maxMemInMegs < 96) {
            // Emulator build fingerprints start with "generic"; the warning is only a log, and the
            // result is still true.
            if (Build.FINGERPRINT.startsWith("generic")) {
                PdfLog.e("PSPDFKit", "================ WARNING - Heap size in your emulator is set unrealistically low and might " +
                        "cause OOM issues which will not appear on actual devices. ================");
            }
            return true;
        }
        return false;
    }

    /**
     * Returns whether we should assume that the device has a tablet form factor, based on the current screen size.
     */
    public static boolean isTablet(@NonNull Context context) {
        return hasMinScreenDp(context, 540);
    }

    /**
     * Returns whether the current device is a high end device.
     *
     * @return true, if the device is a high end device, false if it is below that.
     */
    public static boolean isHighEndDevice(@NonNull final Context context) {
        // Cached for the process lifetime, so later memory or configuration changes are not picked
        // up.
        if (cachedHighEndDevice != null) {
            return cachedHighEndDevice;
        }

        // If Facebook's device year class library is available, we use it to determine if the device is high-end.
        try {
            // Probing with Class.forName turns a missing optional dependency into a catchable
            // ClassNotFoundException before YearClass is touched.
            Class.forName("com.facebook.device.yearclass.YearClass");
            cachedHighEndDevice = YearClass.get(context) >= 2013;
            return cachedHighEndDevice;
        } catch (ClassNotFoundException e) {
            // We don't have Facebook's YearClass library available, let's do our best the
            // simple hardware detection.
        }

        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            final ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            // Devices with less than 2 GiB of memory are treated as low-end.
            cachedHighEndDevice = memoryInfo.totalMem >= (2 * 1024 * 1024 * 1024L);
            return cachedHighEndDevice;
        }

        // Something went wrong, let's assume that we have a low-end device.
        cachedHighEndDevice = false;
        return cachedHighEndDevice;
    }

    /**
     * Returns whether the smaller side of the device's screen is at least the provided minimum screen size in dp.
     *
     * @param minScreenDp Minimum screen size we want to test for.
     */
    public static boolean hasMinScreenDp(@NonNull Context context, int minScreenDp) {
        final DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        // Integer truncation in dp, e.g. 1080 px at density 2.625 gives 411 dp, below the 540 dp
        // tablet threshold.
        final int width = (int) (dm.widthPixels / dm.density);
        final int height = (int) (dm.heightPixels / dm.density);
        return Math.min(width, height) >= minScreenDp;
    }

    /**
     * Returns the maximum width * height of a bitmap per page, based on the device's
     * year class and screen size.
     *
     * @return Maximum width * height in absolute pixels.
     */
    public static int getMaxPixelCount(@NonNull final Context context) {
        // Computed once and reused even if the screen later changes, e.g. an external display or a
        // resized window.
        if (cachedMaxPixels != null) {
            return cachedMaxPixels;
        }

        // Try to use Facebook's device year class library, if it's available.
        int maxPixels;
        try {
            Class.forName("com.facebook.device.yearclass.YearClass");
            final int yearClass = YearClass.get(context);
            Configuration config = context.getResources().getConfiguration();
            // Size class 4 is SCREENLAYOUT_SIZE_XLARGE.
            final boolean xlarge = ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
            final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            if (yearClass >= 2014) {
                // 2014 devices (high end)
                if (xlarge && displayMetrics.widthPixels * displayMetrics.heightPixels >= (2048 * 2048)) {
                    maxPixels = 2048 * 2048;
                } else {
                    // Year class 2014 or later: the full screen area, capped at 2048 x 2048
                    // (4,194,304) only on xlarge screens.
                    maxPixels = displayMetrics.widthPixels * displayMetrics.heightPixels;
                }
            } else if (yearClass >= 2013) {
                // 2013 devices (mid-high end)
                maxPixels = displayMetrics.widthPixels * displayMetrics.heightPixels;
                // E.g. 1920 x 1080 = 2,073,600 stays under the 2048 x 1152 = 2,359,296 cap.
                maxPixels = Math.min(maxPixels, 2048 * 1152);
            } else if (yearClass >= 2012) {
                // 2012 devices (mid end)
                maxPixels = displayMetrics.widthPixels * displayMetrics.heightPixels;
                // E.g. 1920 x 1080 is capped to 1024 x 1024 = 1,048,576.
                maxPixels = Math.min(maxPixels, 1024 * 1024);
            } else {
                // older devices
                maxPixels = 512 * 512;
            }
        } catch (ClassNotFoundException e) {
            // YearClass library not available
            maxPixels = 1024 * 1024;
        }

        cachedMaxPixels = maxPixels;
        return cachedMaxPixels;
    }

}
