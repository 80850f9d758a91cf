// Stand-in for the PDF SDK type com.pspdfkit.ui.PdfFragment (only what the app and the SDK copy call).
package com.pspdfkit.ui;

import android.net.Uri;
import androidx.fragment.app.Fragment;
import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.actions.Action;
import com.pspdfkit.annotations.configuration.AnnotationConfigurationRegistry;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.document.DocumentActionListener;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.framework.X;
import com.pspdfkit.framework.views.document.AnnotationModeController;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;
import com.pspdfkit.ui.special_mode.manager.AnnotationManager;

public class PdfFragment extends Fragment implements AnnotationModeController {
    @Override public void enterAnnotationCreationMode(AnnotationTool tool, AnnotationToolVariant variant) { }
    @Override public void exitCurrentlyActiveMode() { }
    public void addDocumentActionListener(DocumentActionListener p0) { }
    public void addOnAnnotationCreationModeChangeListener(AnnotationManager.OnAnnotationCreationModeChangeListener p0) { }
    public void addAnnotationToPage(Annotation p0, boolean p1, Runnable p2) { }
    public boolean executeAction(Action p0) { return false; }
    public AnnotationConfigurationRegistry getAnnotationConfiguration() { return null; }
    public PdfConfiguration getConfiguration() { return null; }
    /**
     * Always null in this stub, whereas the SDK returns the document once it has loaded.
     */
    public PdfDocument getDocument() { return null; }
    public int getPageIndex() { return 0; }
    public X getPasteManager() { return null; }
    public boolean isRedactionAnnotationPreviewEnabled() { return false; }
    /**
     * Gives null here, unlike the SDK, which returns a new fragment for the document.
     */
    public static PdfFragment newInstance(Uri p0, PdfConfiguration p1) { return null; }
    public void notifyAnnotationHasChanged(Annotation p0) { }
    public void setPageIndex(int p0, boolean p1) { }
    public void setSelectedAnnotation(Annotation p0) { }
}
