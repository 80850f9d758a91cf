// Stand-in for the PDF SDK type com.pspdfkit.framework.DocumentView2 (only what the app and the SDK copy call): the share dialog's form.
package com.pspdfkit.framework;

import android.widget.EditText;
import com.pspdfkit.datastructures.Range;
import java.util.List;

public class DocumentView2 {
    public int invalidStyle;
    public int pageCount;
    public EditText pageRangeField;
    public DocumentView2.ShareState shareState;
    public EditText textField;
    public int validStyle;
    public boolean isTextValid() { return textField.getText().length() > 0; }
    public void updateState() { }
    public static class ShareState {
        public List<Range> pageRanges;
    }
}
