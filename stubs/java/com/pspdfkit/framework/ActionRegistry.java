// Stand-in for the PDF SDK type com.pspdfkit.framework.ActionRegistry (only what the app and the SDK copy call).
package com.pspdfkit.framework;

public class ActionRegistry {
    public static Object actionsOf(ActionRegistry p0) { return null; }
}
