// Stand-in for the old support library's ResourcesCompat (not on Maven Central), which the tooltip
// library (com.tooltip) still calls; it hands over to AndroidX's ResourcesCompat.
package android.support.v4.content.res;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public final class ResourcesCompat {
    public static Drawable getDrawable(Resources res, int id, Resources.Theme theme) {
        return androidx.core.content.res.ResourcesCompat.getDrawable(res, id, theme);
    }
}
