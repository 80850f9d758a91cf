// Stand-in for the PDF SDK type com.pspdfkit.framework.ProviderFactory (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import com.pspdfkit.document.files.EmbeddedFilesProvider;

public interface ProviderFactory {
    DocumentXmpMetadataImpl createAnnotationProvider(InternalDocument p0);
    InternalBookmarkProvider createBookmarkProvider(InternalDocument p0);
    EmbeddedFilesProvider createEmbeddedFilesProvider(InternalDocument p0);
    FormProvider createFormProvider(InternalDocument p0);
    NativeAnnotationProvider createMetadataProvider(InternalDocument p0);
    PdfDocumentMetadata createSearchProvider(InternalDocument p0);
}
