/*
 * Base for interaction modes, holding the context, the annotation mode controller and the result
 * callback passed in at construction; exiting a mode is delegated to that controller.
 */
package com.pspdfkit.framework;

import android.content.Context;

import com.pspdfkit.framework.views.document.AnnotationModeController;

/**
 * Base class for interaction modes.
 */
public abstract class InteractionMode {
    protected Context context;
    protected AnnotationModeController documentView;
    protected ResultCallback presenter;

    InteractionMode(Context context, AnnotationModeController documentView, ResultCallback presenter) {
        this.context = context;
        this.documentView = documentView;
        this.presenter = presenter;
    }

    /**
     * @return the presenter.
     */
    public ResultCallback getPresenter() {
        return presenter;
    }

    public void exitActiveMode() {
        documentView.exitCurrentlyActiveMode();
    }
}
