// Stand-in for the PDF SDK type com.pspdfkit.framework.PermissionsMapper (only what the app and the SDK copy call).
package com.pspdfkit.framework;

public class PermissionsMapper {
    public static Object toNativePermissions(Object p0) { return null; }
}
