// Stand-in for the PDF SDK type com.pspdfkit.framework.CompletionObserver (only what the app and the SDK copy call).
package com.pspdfkit.framework;

public class CompletionObserver {
    public void onComplete() { }
    public void onError(Throwable p0) { }
}
