/*
 * Stores the activity and WebView passed at construction in final fields, fixed for the object's
 * lifetime.
 */
package com.valnotix.adr.widgets;

import android.app.Activity;
import android.webkit.WebView;

/**
 * Object the downloadable-categories tutorial page reaches as "appInterface".
 */
public class DcTutorialJavascriptInterface {
    private final Activity activity;
    private final WebView webView;

    public DcTutorialJavascriptInterface(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }
}
