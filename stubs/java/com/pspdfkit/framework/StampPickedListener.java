// Stand-in for the PDF SDK type com.pspdfkit.framework.StampPickedListener (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import com.pspdfkit.annotations.stamps.StampPickerItem;

public class StampPickedListener {
    public Object onStampPicked(StampPickerItem p0, boolean p1) { return null; }
}
