// Stand-in for the PDF SDK type com.pspdfkit.annotations.configuration.StampAnnotationConfiguration (only what the app and the SDK copy call).
package com.pspdfkit.annotations.configuration;

import android.content.Context;
import com.pspdfkit.annotations.stamps.StampPickerItem;
import java.util.List;

public interface StampAnnotationConfiguration extends AnnotationConfiguration {
    static StampAnnotationConfiguration.Builder builder(Context p0) { return null; }
    default List<StampPickerItem> getStampsForPicker() { return java.util.Collections.emptyList(); }
    public interface Builder {
        StampAnnotationConfiguration build();
        StampAnnotationConfiguration.Builder setAvailableStampPickerItems(List<StampPickerItem> p0);
    }
}
