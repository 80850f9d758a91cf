// Stand-in for the PDF SDK type com.pspdfkit.framework.DocumentView2 (only what the app and the SDK copy call).
package com.pspdfkit.framework;

public class DocumentView2 {
    public Object invalidStyle;
    public int pageCount;
    public Object pageRangeField;
    public DocumentView2.ShareState shareState;
    public Object textField;
    public Object validStyle;
    public boolean isTextValid() { return false; }
    public void updateState() { }
    public static class ShareState {
        public Object pageRanges;
    }
}
