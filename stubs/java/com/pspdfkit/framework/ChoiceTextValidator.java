// Stand-in for the PDF SDK type com.pspdfkit.framework.ChoiceTextValidator (only what the app and the SDK copy call).
package com.pspdfkit.framework;

public class ChoiceTextValidator {
    public static Object validate(Object p0) { return null; }
    public static Object validate(Object p0, Object p1) { return null; }
}
