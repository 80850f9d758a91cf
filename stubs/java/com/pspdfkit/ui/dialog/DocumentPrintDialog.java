// Stand-in for the PDF SDK type com.pspdfkit.ui.dialog.DocumentPrintDialog (only what the app and the SDK copy call).
package com.pspdfkit.ui.dialog;

import android.content.Context;
import androidx.fragment.app.FragmentManager;
import com.pspdfkit.document.printing.PrintOptions;

public class DocumentPrintDialog {
    public static void show(Context p0, FragmentManager p1, int p2, int p3, String p4, DocumentPrintDialog.PrintDialogListener p5) { }
    public interface PrintDialogListener {
        void onAccept(PrintOptions p0);
        void onDismiss();
    }
}
