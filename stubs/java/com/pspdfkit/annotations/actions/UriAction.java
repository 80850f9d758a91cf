// Stand-in for the PDF SDK type com.pspdfkit.annotations.actions.UriAction (only what the app and the SDK copy call).
package com.pspdfkit.annotations.actions;

public class UriAction {
    public boolean getUri() { return false; }
}
