// Stand-in for the PDF SDK type com.pspdfkit.framework.DocumentInfoTextWatcher (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import android.text.Editable;
import android.text.TextWatcher;

public class DocumentInfoTextWatcher implements TextWatcher {
    public DocumentInfoTextWatcher() { }
    public DocumentInfoTextWatcher(DocumentInfoAdapter p0, DocumentInfoItem p1) { }
    @Override public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) { }
    @Override public void onTextChanged(CharSequence p0, int p1, int p2, int p3) { }
    @Override public void afterTextChanged(Editable p0) { }
}
