// Stand-in for the PDF SDK type com.pspdfkit.annotations.actions.HideAction (only what the app and the SDK copy call).
package com.pspdfkit.annotations.actions;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.document.PdfDocument;
import io.reactivex.Single;
import java.util.List;

public class HideAction {
    public Single<List<Annotation>> getAnnotationsAsync(PdfDocument p0) { return Single.never(); }
    public boolean shouldHide() { return false; }
}
