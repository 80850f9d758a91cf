// Stand-in for the PDF SDK type com.pspdfkit.framework.jni.NativeDocumentMetadata (only what the app and the SDK copy call).
package com.pspdfkit.framework.jni;

import java.util.ArrayList;

public class NativeDocumentMetadata {
    public static NativeDocumentMetadata create(NativeDocument p0) { return null; }
    public NativePDFObject getFromPDF(String p0, int p1) { return null; }
    public NativeXMPMetadataRecord getFromXMP(String p0, String p1, int p2) { return null; }
    public ArrayList<String> getTopLevelKeysFromPDF(int p0) { return null; }
    public void setInPDF(String p0, NativePDFObject p1, int p2) { }
    public void setInXMP(String p0, NativeXMPMetadataRecord p1, String p2, String p3, int p4) { }
}
