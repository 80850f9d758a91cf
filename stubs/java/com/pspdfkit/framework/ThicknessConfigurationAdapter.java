// Stand-in for the PDF SDK type com.pspdfkit.framework.ThicknessConfigurationAdapter (only what the app and the SDK copy call).
package com.pspdfkit.framework;

public class ThicknessConfigurationAdapter {
    public ThicknessConfigurationAdapter() { }
    public ThicknessConfigurationAdapter(Object p0, Object p1) { }
}
