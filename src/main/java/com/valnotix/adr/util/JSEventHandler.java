package com.valnotix.adr.util;

import android.util.Log;

/**
 * Receives the named events that web content raises through ViewMediaView.ViewListener.onADRJSEvent.
 */
public class JSEventHandler {
    private static final String TAG = "appdataroom";

    public static void handle(String event) {
        Log.i(TAG, "ADR JS event: " + event);
    }
}
