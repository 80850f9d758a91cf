// Stand-in for the PDF SDK type com.pspdfkit.framework.SharingPresenter (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import com.pspdfkit.document.sharing.SharingOptions;

public class SharingPresenter {
    public Object dialogShowing;
    public static void handleSharingOptions(SharingPresenter p0, SharingOptions p1) { }
}
