// Stand-in for the PDF SDK type com.pspdfkit.annotations.stamps.StampPickerItem (only what the app and the SDK copy call).
package com.pspdfkit.annotations.stamps;

import android.content.Context;
import android.graphics.Bitmap;
import com.pspdfkit.annotations.StampAnnotation;
import com.pspdfkit.annotations.appearance.AppearanceStreamGenerator;
import io.reactivex.Single;

public class StampPickerItem {
    public StampAnnotation createStampAnnotation(int p0) { return null; }
    public static Builder fromPredefinedType(Context p0, PredefinedStampType p1) { return new Builder(); }
    public AppearanceStreamGenerator getAppearanceStreamGenerator() { return null; }
    public Bitmap getBitmap() { return null; }
    public float getDefaultPdfHeight() { return 0f; }
    public float getDefaultPdfWidth() { return 0f; }
    public static Object getDefaultStampPickerItems(Object p0) { return null; }
    public String getSubtitle() { return null; }
    public String getTitle() { return null; }
    public boolean isCustomStamp() { return false; }
    public static class Builder {
        private final StampPickerItem item = new StampPickerItem();
        /**
         * Title, subtitle, size and text colour are ignored, and fromPredefinedType ignores its
         * type, so build() gives a blank item, unlike the SDK builder, which applies them.
         */
        public Builder withTitle(String title) { return this; }
        public Builder withSubtitle(String subtitle) { return this; }
        public Builder withSize(float width, float height) { return this; }
        public Builder withTextColor(int color) { return this; }
        public StampPickerItem build() { return item; }
    }
    public Single<Bitmap> renderAppearanceStreamToBitmapAsync(Context p0) { return Single.never(); }
}
