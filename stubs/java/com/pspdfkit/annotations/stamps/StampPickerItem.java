// Stand-in for the PDF SDK type com.pspdfkit.annotations.stamps.StampPickerItem (only what the app and the SDK copy call).
package com.pspdfkit.annotations.stamps;

import android.content.Context;
import com.pspdfkit.annotations.StampAnnotation;

public class StampPickerItem {
    public StampAnnotation createStampAnnotation(int p0) { return null; }
    public static Object fromPredefinedType(Object p0, PredefinedStampType p1) { return null; }
    public boolean getAppearanceStreamGenerator() { return false; }
    public boolean getBitmap() { return false; }
    public int getDefaultPdfHeight() { return 0; }
    public int getDefaultPdfWidth() { return 0; }
    public static Object getDefaultStampPickerItems(Object p0) { return null; }
    public Object getSubtitle() { return null; }
    public String getTitle() { return null; }
    public boolean isCustomStamp() { return false; }
    public Object renderAppearanceStreamToBitmapAsync(Context p0) { return null; }
}
