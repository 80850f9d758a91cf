// Stand-in for the PDF SDK type com.pspdfkit.framework.CustomStampView (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import android.content.Context;
import android.view.View;
import com.pspdfkit.annotations.stamps.StampPickerItem;

/**
 * Keeps no stamp or switches: setters do nothing, getters return null or false.
 */
public class CustomStampView extends View {
    public CustomStampView(Context context, OnStampCreatedListener listener) { super(context); }
    public interface OnStampCreatedListener { void onStampCreated(StampPickerItem item); }
    public StampPickerItem getCustomStamp() { return null; }
    public boolean getDateSwitchState() { return false; }
    public boolean getTimeSwitchState() { return false; }
    public void reset() { }
    public void setCustomStamp(StampPickerItem p0) { }
    public void setDateSwitchState(boolean p0) { }
    public void setFullscreen(boolean p0, int p1) { }
    public void setTimeSwitchState(boolean p0) { }
}
