// Stand-in for the PDF SDK type com.pspdfkit.document.PdfDocument (only what the app and the SDK copy call).
package com.pspdfkit.document;

import com.pspdfkit.annotations.AnnotationProvider;
import com.pspdfkit.document.files.EmbeddedFilesProvider;
import com.pspdfkit.forms.FormProvider;
import com.pspdfkit.utils.Size;
import io.reactivex.Single;

public interface PdfDocument {
    default AnnotationProvider getAnnotationProvider() { return null; }
    default EmbeddedFilesProvider getEmbeddedFilesProvider() { return null; }
    default FormProvider getFormProvider() { return null; }
    default int getPageCount() { return 0; }
    default Size getPageSize(int p0) { return null; }
    default String getTitle() { return null; }
    default void invalidateCache() { }
    default boolean saveIfModified() throws java.io.IOException { return false; }
    /**
     * Single.never() never emits; the SDK's call saves and emits whether it saved anything.
     */
    default Single<Boolean> saveIfModifiedAsync() { return Single.never(); }
}
