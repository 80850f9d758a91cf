// Stand-in for the PDF SDK type com.pspdfkit.document.download.Progress.
package com.pspdfkit.document.download;

public class Progress {
    public final long bytesReceived;
    public final long totalBytes;

    public Progress(long bytesReceived, long totalBytes) {
        this.bytesReceived = bytesReceived;
        this.totalBytes = totalBytes;
    }
}
