// Stand-in for the PDF SDK type com.pspdfkit.document.download.DownloadRequest.
package com.pspdfkit.document.download;

import android.content.Context;

import com.pspdfkit.document.download.source.DownloadSource;

import java.io.File;

public class DownloadRequest {
    public final Context context;
    public final DownloadSource source;
    public final File outputFile;
    public final boolean overwriteExisting;

    DownloadRequest(Builder b) {
        context = b.context;
        source = b.source;
        outputFile = b.outputFile;
        overwriteExisting = b.overwriteExisting;
    }

    public static class Builder {
        private final Context context;
        private DownloadSource source;
        private File outputFile;
        private boolean overwriteExisting;

        public Builder(Context context) { this.context = context; }
        public Builder source(DownloadSource source) { this.source = source; return this; }
        public Builder outputFile(File outputFile) { this.outputFile = outputFile; return this; }
        public Builder overwriteExisting(boolean overwrite) { this.overwriteExisting = overwrite; return this; }

        public DownloadRequest build() {
            return new DownloadRequest(this);
        }
    }
}
