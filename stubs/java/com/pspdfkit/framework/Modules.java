// Stand-in for the PDF SDK type com.pspdfkit.framework.Modules (only what the app and the SDK copy call).
package com.pspdfkit.framework;

public class Modules {
    public static Object getAnalytics() { return null; }
    public static Object getBitmapPool() { return null; }
    public static Object getContext() { return null; }
    public static Object getCurrentActivity() { return null; }
    public static Object getDocumentLoader() { return null; }
    public static Object getExecutors() { return null; }
    public static Object getFeatures() { return null; }
    public static Object getFontManager() { return null; }
    public static Object getInstance() { return null; }
    public static Object getLicense() { return null; }
    public static Object getLocalizationService() { return null; }
    public static Object getRenderCache() { return null; }
    public static Object getRenderingPolicy() { return null; }
    public static Object getRetainedObjects() { return null; }
    public static Object getSchedulerProvider() { return null; }
    public static Object getSchedulers() { return null; }
    public static Object getSystemFontManager() { return null; }
    public static Object getThreadPool() { return null; }
    public static Object getThreadUtils() { return null; }
    public static Object getThreading() { return null; }
    public static Object getUpgradeStatus() { return null; }
}
