// Stand-in for the PDF SDK type com.pspdfkit.framework.ActionMenuHost (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import android.content.Context;
import android.content.res.TypedArray;

public class ActionMenuHost {
    public Context getContext() { return null; }
    public static TypedArray getTypedArray(Context p0) { return null; }
}
