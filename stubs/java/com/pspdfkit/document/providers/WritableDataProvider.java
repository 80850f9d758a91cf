// Stand-in for the PDF SDK type com.pspdfkit.document.providers.WritableDataProvider (only what the app and the SDK copy call).
package com.pspdfkit.document.providers;

public class WritableDataProvider {
    public boolean write(byte[] p0) { return false; }
}
