// Stand-in for the PDF SDK type com.pspdfkit.framework.ResultHolder (only what the app and the SDK copy call).
package com.pspdfkit.framework;

public class ResultHolder {
    public void attach(ConsumerOwner p0) { }
}
