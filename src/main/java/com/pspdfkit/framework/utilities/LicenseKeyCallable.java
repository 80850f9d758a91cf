/*
 * Reads a license key from the application's manifest meta-data under "pspdfkit_license_key" and
 * wraps it in an RxJava Maybe. The Maybe is empty when the package lookup fails, there is no
 * meta-data, or the value is null or blank; otherwise it holds the key. A failed lookup is logged,
 * not thrown.
 */
package com.pspdfkit.framework.utilities;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import com.pspdfkit.utils.PdfLog;

import io.reactivex.Maybe;

import java.util.concurrent.Callable;

import kotlin.text.StringsKt;

final class LicenseKeyCallable implements Callable<Maybe<String>> {

    @NonNull final Context context;

    @Override
    public final @NonNull Maybe<String> call() {
        // Let's try to extract the license key from the meta-data of the AndroidManifest.xml.
        String licenseKey = null;

        ApplicationInfo appInfo = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            PdfLog.e("PSPDFKit.LicenseUtils", e, "Error trying to extract PSPDFKit license from AndroidManifest.xml");
        }

        // ApplicationInfo.metaData is null when the manifest declares no meta-data entries, so
        // both checks guard the getString call.
        if (appInfo != null && appInfo.metaData != null) {
            licenseKey = appInfo.metaData.getString("pspdfkit_license_key");
        }

        // Blank means empty or whitespace-only: a value of "  " gives Maybe.empty() instead of an
        // unusable key.
        if (licenseKey == null || StringsKt.isBlank(licenseKey)) {
            return Maybe.empty();
        } else {
            return Maybe.just(licenseKey);
        }
    }

    LicenseKeyCallable(Context context) {
        this.context = context;
    }
}
