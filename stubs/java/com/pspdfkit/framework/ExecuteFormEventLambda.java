// Stand-in for the PDF SDK type com.pspdfkit.framework.ExecuteFormEventLambda (only what the app and the SDK copy call).
package com.pspdfkit.framework;

public class ExecuteFormEventLambda {
    public ExecuteFormEventLambda() { }
    public ExecuteFormEventLambda(Object p0, Object p1, Object p2) { }
}
