// Stand-in for the PDF SDK type com.pspdfkit.framework.FrameworkServices (only what the app and the SDK copy call).
package com.pspdfkit.framework;

public class FrameworkServices {
    public static Object getFeatureChecker() { return null; }
}
