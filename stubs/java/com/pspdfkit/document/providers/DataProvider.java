// Stand-in for the PDF SDK type com.pspdfkit.document.providers.DataProvider (only what the app and the SDK copy call).
package com.pspdfkit.document.providers;

public interface DataProvider {
    default long getSize() { return 0L; }
    default byte[] read(long p0, long p1) { return null; }
}
