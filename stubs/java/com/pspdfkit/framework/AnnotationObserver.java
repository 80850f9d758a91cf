// Stand-in for the PDF SDK type com.pspdfkit.framework.AnnotationObserver (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import com.pspdfkit.annotations.Annotation;

public class AnnotationObserver<T> {
    public void onComplete() { }
    public void onError(Throwable p0) { }
    public void onSuccess(Annotation p0) { }
    public void onSuccess(Object p0) { }
}
