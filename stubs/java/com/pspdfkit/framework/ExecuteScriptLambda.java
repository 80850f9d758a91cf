// Stand-in for the PDF SDK type com.pspdfkit.framework.ExecuteScriptLambda (only what the app and the SDK copy call).
package com.pspdfkit.framework;

public class ExecuteScriptLambda {
    public ExecuteScriptLambda() { }
    public ExecuteScriptLambda(Object p0, Object p1) { }
}
