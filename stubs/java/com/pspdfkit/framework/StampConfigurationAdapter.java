// Stand-in for the PDF SDK type com.pspdfkit.framework.StampConfigurationAdapter (only what the app and the SDK copy call).
package com.pspdfkit.framework;

public class StampConfigurationAdapter {
    public StampConfigurationAdapter() { }
    public StampConfigurationAdapter(Object p0, Object p1) { }
}
