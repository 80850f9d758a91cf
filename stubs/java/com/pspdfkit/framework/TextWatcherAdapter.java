// Stand-in for the PDF SDK type com.pspdfkit.framework.TextWatcherAdapter (only what the app and the SDK copy call).
package com.pspdfkit.framework;

public class TextWatcherAdapter {
    public void onTextChanged(CharSequence p0, int p1, int p2, int p3) { }
}
