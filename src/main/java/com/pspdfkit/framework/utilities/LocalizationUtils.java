package com.pspdfkit.framework.utilities;

import android.content.Context;
import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.PluralsRes;
import androidx.annotation.StringRes;

import com.pspdfkit.framework.FragmentHelper;
import com.pspdfkit.framework.Modules;
import com.pspdfkit.utils.PdfLog;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class LocalizationUtils {

    private static final String TAG = "PSPDFKit.Localization";

    /**
     * Retrieve localized string in current locale.
     *
     * @param context  The context to load resources from.
     * @param stringId The string ID to load.
     * @return A locale-specific string for given stringId.
     */
    public static String getLocalizedString( @NonNull Context context, @StringRes int stringId) {
        return getLocalizedString( context, stringId, null );
    }

    /**
     * Get the locale for current configuration.
     *
     * @param context The application context.
     */
    @NonNull
    public static Locale getLocale( @NonNull Context context ) {
        // From API 24 a configuration holds a locale list; the first entry is the primary user
        // locale.
        if (Build.VERSION.SDK_INT >= 24) {
            return context.getResources().getConfiguration().getLocales().get(0);
        } else {
            return context.getResources().getConfiguration().locale;
        }
    }

    public static String getDateTimeString(@NonNull Context context) {
        // These formatters follow the user's date order and 12/24-hour settings, not just the
        // locale.
        final DateFormat dateFormatter = android.text.format.DateFormat.getDateFormat(context);
        final DateFormat timeFormatter = android.text.format.DateFormat.getTimeFormat(context);
        final Date currentDate = Calendar.getInstance().getTime();
        // E.g. "3/14/24, 2:05 PM" for a US locale.
        return String.format("%s, %s", dateFormatter.format(currentDate), timeFormatter.format(currentDate));
    }

    /**
     * Returns string resources taking current view config in consideration (used for some strings which are affected by ltr/rtl layout mode).
     */
    public static String getLocalizedString(@NonNull Context context, @StringRes int stringId, View view) {
        final String localized = Modules.getLocalizationService().getLocalizedString(context, stringId, getLocale(context), view);
        // The log text is supplied lazily, so the resource-name lookup runs only if the logger
        // evaluates it.
        PdfLog.v(TAG, () -> logLocalizedString(context, stringId, localized, view));
        return localized;
    }

    private static String logLocalizedString(@NonNull Context context, @StringRes int stringId, String localized, View view) {
        // getResourceEntryName throws Resources.NotFoundException for an ID that is not a
        // resource.
        return FragmentHelper.format("Localize [%s] to [%s] / [%s].", new Object[]{context.getResources().getResourceEntryName(stringId), localized, view});
    }

    /**
     * Returns string resources taking current view config in consideration along with format arguments.
     */
    public static String getLocalizedString(@NonNull Context context, @StringRes int stringId, View view, Object... formatArgs) {
        final String localized = Modules.getLocalizationService().getLocalizedString(context, stringId, getLocale(context), view, formatArgs);
        PdfLog.v(TAG, () -> logLocalizedString(context, stringId, localized, view));
        return localized;
    }

    /**
     * Retrieve localized string in current locale. Supports formatting.
     *
     * @param context   The context to load resources from.
     * @param viewLayoutDirection The view whose layout direction is taken into account.
     * @param stringId  The string ID to load.
     * @param quantity  The quantity used to select the plural form.
     * @param formatArgs Format arguments.
     * @return A locale-specific string for given stringId.
     */
    public static String getLocalizedQuantityString(@NonNull Context context, @PluralsRes int stringId, View viewLayoutDirection, int quantity, Object... formatArgs) {
        // The quantity picks the plural form per the locale's plural rules and is separate from
        // formatArgs, which fill the placeholders.
        final String localized = Modules.getLocalizationService().getLocalizedQuantityString(context, stringId, getLocale(context), viewLayoutDirection, quantity, formatArgs);
        PdfLog.v(TAG, () -> logLocalizedQuantity(context, stringId, quantity, localized, viewLayoutDirection));
        return localized;
    }

    private static String logLocalizedQuantity(@NonNull Context context, @PluralsRes int stringId, int quantity, String localized, View view) {
        return FragmentHelper.format("Localize qty [%s][%d] to [%s] / [%s].", new Object[]{context.getResources().getResourceEntryName(stringId), quantity, localized, view});
    }

    /**
     * Retrieve the application name.
     *
     * @param context The application context.
     * @return The character sequence that represents the application name.
     */
    public static CharSequence getAppName(@NonNull Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager());
    }
}
