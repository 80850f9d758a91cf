// Stand-in for the PDF SDK type com.pspdfkit.framework.ui.inspector.ModeSwitchListener (only what the app and the SDK copy call).
package com.pspdfkit.framework.ui.inspector;

import android.widget.RadioGroup;

public class ModeSwitchListener implements RadioGroup.OnCheckedChangeListener {
    public ModeSwitchListener() { }
    public ModeSwitchListener(Object p0) { }
    @Override public void onCheckedChanged(RadioGroup p0, int p1) { }
}
