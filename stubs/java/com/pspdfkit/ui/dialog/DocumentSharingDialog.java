// Stand-in for the PDF SDK type com.pspdfkit.ui.dialog.DocumentSharingDialog (only what the app and the SDK copy call).
package com.pspdfkit.ui.dialog;

import com.pspdfkit.document.sharing.SharingOptions;

public class DocumentSharingDialog {
    public interface SharingDialogListener {
        default void onAccept(SharingOptions p0) { }
        default void onDismiss() { }
    }
}
