/*
 * Creates each provider a document needs from the given InternalDocument. Form and bookmark
 * providers come from their factory classes, and the others are new instances on every call, two
 * of them built with a second argument of true. The annotation, metadata and search methods return
 * DocumentXmpMetadataImpl, PageTextProvider and PdfDocumentMetadata respectively.
 */
package com.pspdfkit.framework;

import com.pspdfkit.bookmarks.BookmarkProviderFactory;
import com.pspdfkit.document.files.EmbeddedFilesProvider;
import com.pspdfkit.forms.FormProviderFactory;

public class InternalProviderFactory implements ProviderFactory {

    @Override
    public FormProvider createFormProvider(InternalDocument document) {
        return FormProviderFactory.createFromInternalDocument(document);
    }

    @Override
    public EmbeddedFilesProvider createEmbeddedFilesProvider(InternalDocument internalDocument) {
        return new EmbeddedFilesProviderImpl(internalDocument);
    }

    @Override
    public DocumentXmpMetadataImpl createAnnotationProvider(InternalDocument internalDocument) {
        return new DocumentXmpMetadataImpl(internalDocument, true);
    }

    @Override
    public InternalBookmarkProvider createBookmarkProvider(InternalDocument internalDocument) {
        return BookmarkProviderFactory.fromInternalDocument(internalDocument);
    }

    @Override
    public NativeAnnotationProvider createMetadataProvider(InternalDocument internalDocument) {
        return new PageTextProvider(internalDocument);
    }

    @Override
    public PdfDocumentMetadata createSearchProvider(InternalDocument internalDocument) {
        return new PdfDocumentMetadata(internalDocument, true);
    }
}
