// Stand-in for the PDF SDK type com.pspdfkit.framework.ErrorConsumer (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import io.reactivex.functions.Consumer;

public class ErrorConsumer implements Consumer {
    @Override public void accept(Object p0) { }
}
