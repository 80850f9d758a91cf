// Stand-in for the PDF SDK type com.pspdfkit.framework.JavaScriptBridge (only what the app and the SDK copy call).
package com.pspdfkit.framework;

public interface JavaScriptBridge {
    boolean executeUriAction(String p0);
    int getCurrentPage();
    int getPageIndex();
    boolean handleJsPrint(PrintSettings p0);
    void handleMail(JsMailParams p0);
    void handlePrint(PrintSettings p0);
    void handleUrl(String p0);
    boolean loadAnnotationAsync(int p0, int p1);
    boolean setPageIndex(int p0);
    boolean shareByMail(JsMailParams p0);
    void shouldSkipPage(int p0);
    void shouldSkipRange(int p0, int p1);
    DialogResult showAlert(String p0, String p1);
}
