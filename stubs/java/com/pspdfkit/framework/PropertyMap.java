// Stand-in for the PDF SDK type com.pspdfkit.framework.PropertyMap (only what the app and the SDK copy call).
package com.pspdfkit.framework;

public class PropertyMap {
    public PropertyMap() { }
    public PropertyMap(PropertyMap p0) { }
    public void put(int p0, Object p1) { }
}
