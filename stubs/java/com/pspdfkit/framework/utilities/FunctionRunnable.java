// Stand-in for the PDF SDK type com.pspdfkit.framework.utilities.FunctionRunnable (only what the app and the SDK copy call).
package com.pspdfkit.framework.utilities;

import kotlin.jvm.functions.Function0;

public class FunctionRunnable implements Runnable {
    public FunctionRunnable(Function0<kotlin.Unit> p0) { }
    @Override public void run() { }
}
