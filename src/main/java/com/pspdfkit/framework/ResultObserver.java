/*
 * Maybe-observer that, once a value arrives, passes the controller's current views to a ready
 * callback. A callback exception goes to an optional error handler, or is rethrown when there is
 * none. Upstream errors are logged, and completion without a value does nothing.
 */
package com.pspdfkit.framework;

import com.pspdfkit.utils.PdfLog;

import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableMaybeObserver;

class ResultObserver extends DisposableMaybeObserver {
    final DocumentViewsController owner;
    final DocumentViewsController.ViewsReadyCallback handler;
    final Consumer errorHandler2;

    ResultObserver(DocumentViewsController owner, DocumentViewsController.ViewsReadyCallback handler, Consumer errorHandler) {
        this.owner = owner;
        this.handler = handler;
        this.errorHandler2 = errorHandler;
    }

    @Override
    public void onSuccess(Object borrowed) {
        // The emitted value is only cast, not used; a non-Integer value throws ClassCastException
        // here.
        Integer ignored = (Integer) borrowed;
        DocumentViewsController.PdfViews delegate2 = owner.views;
        // If the views are gone by the time the value arrives, the callback is skipped.
        if (delegate2 != null) {
            try {
                handler.onViewsReady(delegate2.rootLayout, delegate2.passwordView, delegate2.annotationOverlayView, delegate2.documentView);
            } catch (Throwable e) {
                Consumer errorHandler = errorHandler2;
                if (errorHandler == null) {
                    throw e;
                }
                try {
                    errorHandler.accept(e);
                } catch (Throwable t) {
                    // Fatal errors are still rethrown; any other exception from the error handler
                    // is logged and swallowed.
                    Exceptions.throwIfFatal(t);
                    PdfLog.w("PSPDFKit.PdfFragment", t, "Custom error handler illegally threw unhandled exception.", new Object[0]);
                }
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        PdfLog.e("PSPDFKit.PdfFragment", e, e.getMessage(), new Object[0]);
    }

    @Override
    public void onComplete() {
    }
}
