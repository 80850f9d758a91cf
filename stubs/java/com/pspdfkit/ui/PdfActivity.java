// Stand-in for the PDF SDK type com.pspdfkit.ui.PdfActivity (only what the app and the SDK copy call).
package com.pspdfkit.ui;

import android.graphics.PointF;
import android.view.MotionEvent;
import androidx.appcompat.app.AppCompatActivity;
import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.configuration.activity.PdfActivityConfiguration;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.framework.DocumentCoordinator;
import com.pspdfkit.ui.toolbar.ToolbarCoordinatorLayout;

public class PdfActivity extends AppCompatActivity {
    public static int MENU_OPTION_OUTLINE;
    public static int MENU_OPTION_THUMBNAIL_GRID;
    public PdfDocument getDocument() { return null; }
    public DocumentCoordinator getDocumentCoordinator() { return null; }
    public int getPageIndex() { return 0; }
    /**
     * Always null in this stub, unlike the SDK, which returns the activity's fragment.
     */
    public PdfFragment getPdfFragment() { return null; }
    public void onDocumentLoaded(PdfDocument p0) { }
    public void onPageChanged(PdfDocument p0, int p1) { }
    public boolean onPageClick(PdfDocument p0, int p1, MotionEvent p2, PointF p3, Annotation p4) { return false; }
    public void onSetActivityTitle(PdfActivityConfiguration p0, PdfDocument p1) { }
    public void setOnContextualToolbarLifecycleListener(ToolbarCoordinatorLayout.OnContextualToolbarLifecycleListener p0) { }
    public void setPageIndex(int p0) { }
    public void setPageIndex(int p0, boolean p1) { }
}
