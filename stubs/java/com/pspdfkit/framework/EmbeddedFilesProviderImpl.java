// Stand-in for the PDF SDK type com.pspdfkit.framework.EmbeddedFilesProviderImpl (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import com.pspdfkit.document.files.EmbeddedFilesProvider;

public class EmbeddedFilesProviderImpl extends EmbeddedFilesProvider {
    public EmbeddedFilesProviderImpl() { }
    public EmbeddedFilesProviderImpl(InternalDocument p0) { }
}
