// Stand-in for the PDF SDK type com.pspdfkit.ui.editor.UnitSelectionEditText (only what the app and the SDK copy call).
package com.pspdfkit.ui.editor;

import android.content.Context;
import androidx.appcompat.widget.AppCompatEditText;

public class UnitSelectionEditText extends AppCompatEditText {
    public UnitSelectionEditText() { super((Context) null); }
    public void focusCheck() { }
    public void setTextToFormat(int p0) { }
    public void setUnitLabel(String p0, int p1, int p2, int p3, UnitSelectionEditText.UnitSelectionListener p4) { }
    public interface UnitSelectionListener {
        void onValueSet(UnitSelectionEditText p0, int p1);
    }
}
