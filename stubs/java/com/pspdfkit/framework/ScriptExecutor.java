// Stand-in for the PDF SDK type com.pspdfkit.framework.ScriptExecutor (only what the app and the SDK copy call).
package com.pspdfkit.framework;

public class ScriptExecutor {
    public static boolean execute(Object p0) { return false; }
}
