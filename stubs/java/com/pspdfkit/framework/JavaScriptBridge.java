// Stand-in for the PDF SDK type com.pspdfkit.framework.JavaScriptBridge (only what the app and the SDK copy call).
package com.pspdfkit.framework;

/**
 * Each default ignores its arguments and returns false or null; an implementing class handles
 * nothing it does not override.
 */
public interface JavaScriptBridge {
    default boolean executeUriAction(String p0) { return false; }
    default Integer getCurrentPage() { return null; }
    default Integer getPageIndex() { return null; }
    default boolean handleJsPrint(PrintSettings p0) { return false; }
    default boolean handleMail(JsMailParams p0) { return false; }
    default boolean handlePrint(PrintSettings p0) { return false; }
    default boolean handleUrl(String p0) { return false; }
    default boolean loadAnnotationAsync(int p0, int p1) { return false; }
    default boolean setPageIndex(int p0) { return false; }
    default boolean shareByMail(JsMailParams p0) { return false; }
    default boolean shouldSkipPage(int p0) { return false; }
    default boolean shouldSkipRange(int p0, int p1) { return false; }
    default DialogResult showAlert(String p0, String p1) { return null; }
}
