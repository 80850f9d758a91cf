// Stand-in for the PDF SDK type com.pspdfkit.framework.c (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import io.reactivex.disposables.Disposable;

public class c {
    public static void a(Disposable p0, Object p1, int p2) { }
}
