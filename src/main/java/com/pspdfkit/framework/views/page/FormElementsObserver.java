/*
 * Handles the result of loading one page's form elements. On success, the result is cast to a raw
 * list and passed to the form manager of the shared PageStateHolder. On error, it is logged.
 */
package com.pspdfkit.framework.views.page;

import androidx.annotation.NonNull;

import com.pspdfkit.framework.SimpleSingleObserver;
import com.pspdfkit.utils.PdfLog;

import java.util.List;

class FormElementsObserver extends SimpleSingleObserver {

    final PageStateHolder state;

    FormElementsObserver(@NonNull PageStateHolder setPageState) {
        state = setPageState;
    }

    @Override public void onError(@NonNull Throwable e) {
        try {
            PdfLog.e("PSPDFKit.FormEditor", e, "Exception while loading form elements on page: %d", state.pageLayout.getState().getPageIndex());
        } catch (Throwable t) {
            PdfLog.e("PSPDFKit.FormEditor", e, "Exception while loading form elements.");
        }
    }

    @Override public void onSuccess(@NonNull Object formElements) {
        //noinspection unchecked
        state.formManager.updateElements((List) formElements);
    }
}
