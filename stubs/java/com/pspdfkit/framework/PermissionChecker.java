// Stand-in for the PDF SDK type com.pspdfkit.framework.PermissionChecker (only what the app and the SDK copy call).
package com.pspdfkit.framework;

public interface PermissionChecker {
    boolean hasPermission(String p0);
    boolean isPermissionDeclared(String p0);
}
