// Stand-in for the old support library's TextViewCompat (not on Maven Central), which the tooltip
// library (com.tooltip) still calls; it hands over to AndroidX's TextViewCompat.
package android.support.v4.widget;

import android.widget.TextView;

public final class TextViewCompat {
    public static void setTextAppearance(TextView textView, int resId) {
        androidx.core.widget.TextViewCompat.setTextAppearance(textView, resId);
    }
}
