// Stand-in for the PDF SDK type com.pspdfkit.framework.ActivityRunnable (only what the app and the SDK copy call).
package com.pspdfkit.framework;

public class ActivityRunnable implements Runnable {
    public ActivityRunnable() { }
    public ActivityRunnable(Object p0) { }
    @Override public void run() { }
}
