// Stand-in for the PDF SDK type com.pspdfkit.framework.ModeType (only what the app and the SDK copy call).
package com.pspdfkit.framework;

public class ModeType {
    public static ModeType STAMP_ANNOTATIONS;
}
