// Stand-in for the PDF SDK type com.pspdfkit.framework.jni.NativeDateUtilities (only what the app and the SDK copy call).
package com.pspdfkit.framework.jni;

import java.util.Date;

public class NativeDateUtilities {
    public static Object pdfDateToString(Object p0) { return null; }
    public static Date stringToPdfDate(Object p0) { return null; }
}
