// Stand-in for the PDF SDK type com.pspdfkit.framework.ActionRegistry (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import java.util.ArrayList;

public class ActionRegistry {
    public static ArrayList<DocumentScriptBridge> actionsOf(ActionRegistry p0) { return null; }
}
