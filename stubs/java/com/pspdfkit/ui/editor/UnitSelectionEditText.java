// Stand-in for the PDF SDK type com.pspdfkit.ui.editor.UnitSelectionEditText (only what the app and the SDK copy call).
package com.pspdfkit.ui.editor;

public class UnitSelectionEditText {
    public static class UnitSelectionListener {
        public void onValueSet(UnitSelectionEditText p0, int p1) { }
    }
}
