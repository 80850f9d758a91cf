// Stand-in for the PDF SDK type com.pspdfkit.framework.SimpleSingleObserver (only what the app and the SDK copy call).
package com.pspdfkit.framework;

public class SimpleSingleObserver {
    public void onError(Throwable p0) { }
    public void onSuccess(Object p0) { }
}
