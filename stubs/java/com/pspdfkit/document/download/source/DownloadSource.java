// Stand-in for the PDF SDK type com.pspdfkit.document.download.source.DownloadSource.
package com.pspdfkit.document.download.source;

import java.io.IOException;
import java.io.InputStream;

public interface DownloadSource {
    InputStream open() throws IOException;

    /** Length in bytes, or a negative value when unknown. */
    long getLength();
}
