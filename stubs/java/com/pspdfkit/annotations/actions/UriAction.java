// Stand-in for the PDF SDK type com.pspdfkit.annotations.actions.UriAction (only what the app and the SDK copy call).
package com.pspdfkit.annotations.actions;

public class UriAction extends Action implements io.reactivex.functions.Action {
    public UriAction() { }
    public UriAction(Object p0) { }
    @Override public void run() { }
    public String getUri() { return null; }
}
