// Stand-in for the PDF SDK type com.pspdfkit.framework.AlertKeyListener (only what the app and the SDK copy call).
package com.pspdfkit.framework;

public class AlertKeyListener {
    public static Object instance;
}
