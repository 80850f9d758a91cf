// Stand-in for the PDF SDK type com.pspdfkit.framework.views.document.d (only what the app and the SDK copy call).
package com.pspdfkit.framework.views.document;

import io.reactivex.functions.Action;

public class d implements Action {
    public d(TextSelectionPopupManager p0) { }
    @Override public void run() { }
}
