// Stand-in for the PDF SDK type com.pspdfkit.framework.PdfDialog (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import android.graphics.PointF;
import androidx.fragment.app.FragmentManager;
import com.pspdfkit.annotations.stamps.StampPickerItem;

/**
 * Static factories return null, getters give 0 or null, setters and addItem store nothing.
 */
public class PdfDialog {
    public Object stampPickedListener;
    public StampPickerView2 stampPickerView;
    public void addItem(StampPickerItem p0) { }
    public void dismiss() { }
    public static PdfDialog findDialog(FragmentManager p0) { return null; }
    public int getPageIndex() { return 0; }
    public PointF getPoint() { return null; }
    public static PdfDialog restore(FragmentManager p0, StampAnnotationTool p1) { return null; }
    public void returnToPicker() { }
    public void setPageIndex(int p0) { }
    public void setItems(java.util.List<StampPickerItem> items) { }
    public void setPoint(PointF p0) { }
    public static PdfDialog showDialog(FragmentManager p0, StampAnnotationTool p1) { return null; }
    public interface StampPickerListener {
    }
}
