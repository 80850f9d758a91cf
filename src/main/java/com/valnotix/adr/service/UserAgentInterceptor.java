/*
 * Acts as an OkHttp interceptor that sets the User-Agent header on each outgoing request. The
 * value is built from the app's label and version and the device's maker, model, SDK level and
 * Android release. The string is rebuilt for every request and filtered to printable ASCII before
 * it is set.
 */
package com.valnotix.adr.service;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class UserAgentInterceptor implements Interceptor {

    /**
     * Used only to read package and application info when the agent string is built.
     */
    private final Context ctx;

    public UserAgentInterceptor(Context ctx) { this.ctx = ctx; }

    @Override
    public Response intercept(Chain chain) throws IOException {
        final Request originalRequest = chain.request();
        // Request.Builder.header replaces any existing User-Agent value instead of adding a second
        // one.
        final Request requestWithUserAgent = originalRequest.newBuilder()
                .header("User-Agent", toAsciiHeaderValue(buildUserAgent()))
                .build();
        return chain.proceed(requestWithUserAgent);
    }

    /**
     * Replaces each character outside 0x20 to 0x7E with '?', because OkHttp rejects header values
     * that contain other characters. For example, the model "Café" becomes "Caf?".
     */
    private static String toAsciiHeaderValue(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            sb.append(c >= 0x20 && c < 0x7f ? c : '?');
        }
        return sb.toString();
    }

    public String buildUserAgent(){
        try {
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);

            String versionName = packageInfo.versionName;
            int versionCode = packageInfo.versionCode;
            ApplicationInfo applicationInfo = ctx.getApplicationInfo();
            int applicationNameId = applicationInfo.labelRes;
            String applicationName;
            // A labelRes of 0 means the label is a literal rather than a resource, so
            // nonLocalizedLabel is used instead.
            if (applicationNameId == 0) {
                applicationName = applicationInfo.nonLocalizedLabel.toString();
            } else {
                applicationName = ctx.getString(applicationNameId);
            }
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            int sdkVersion = Build.VERSION.SDK_INT;
            String osVersion = Build.VERSION.RELEASE;

            // Example: app Reader, version 2.1, code 21, maker X, model Y, SDK 33 and Android 13
            // give "Reader/ 2.1(21) (X; Y; SDK 33; Android 13)".
            String userAgent = String.format("%s/ %s(%s) (%s; %s; SDK %s; Android %s)",
                    applicationName, versionName, versionCode, manufacturer, model,
                    sdkVersion, osVersion
            );

            return userAgent;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // If the package cannot be found, this fixed string is sent as the header instead.
            return "Error Finding User Agent";
        }
    }
}
