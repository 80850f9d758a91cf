// Stand-in for the PDF SDK type com.pspdfkit.framework.PresenterView (only what the app and the SDK copy call).
package com.pspdfkit.framework;

public interface PresenterView {
}
