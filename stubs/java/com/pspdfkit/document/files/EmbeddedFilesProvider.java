// Stand-in for the PDF SDK type com.pspdfkit.document.files.EmbeddedFilesProvider (only what the app and the SDK copy call).
package com.pspdfkit.document.files;

import io.reactivex.Maybe;

public class EmbeddedFilesProvider {
    public Maybe<EmbeddedFile> getEmbeddedFileWithFileNameAsync(String p0, boolean p1) { return Maybe.empty(); }
}
