// Stand-in for the PDF SDK type com.pspdfkit.framework.DocumentSharingForm (only what the app and the SDK copy call): the share dialog's form.
package com.pspdfkit.framework;

import android.widget.EditText;
import com.pspdfkit.datastructures.Range;
import java.util.List;

public class DocumentSharingForm {
    public int invalidStyle;
    public int pageCount;
    public EditText pageRangeField;
    public DocumentSharingForm.ShareState shareState;
    public EditText textField;
    public int validStyle;
    public boolean isTextValid() { return textField.getText().length() > 0; }
    public void updateState() { }
    public static class ShareState {
        public List<Range> pageRanges;
    }
}
