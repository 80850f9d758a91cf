// Stand-in for the PDF SDK type com.pspdfkit.forms.TextInputFormat (only what the app and the SDK copy call).
package com.pspdfkit.forms;

public class TextInputFormat {
    public static Object DATE;
    public static Object NUMBER;
    public static Object TIME;
    public static TextInputFormat.Values values() { return null; }
    public static class Values {
        public int length;
    }
}
