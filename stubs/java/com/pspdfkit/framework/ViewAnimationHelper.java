// Stand-in for the PDF SDK type com.pspdfkit.framework.ViewAnimationHelper (only what the app and the SDK copy call).
package com.pspdfkit.framework;

public class ViewAnimationHelper {
    public Callback callback;
    public interface Callback { void onAnimationFinished(); }
}
