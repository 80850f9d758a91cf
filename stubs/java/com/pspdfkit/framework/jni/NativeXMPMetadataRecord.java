// Stand-in for the PDF SDK type com.pspdfkit.framework.jni.NativeXMPMetadataRecord (only what the app and the SDK copy call).
package com.pspdfkit.framework.jni;

import java.util.ArrayList;
import java.util.HashMap;

public class NativeXMPMetadataRecord {
    public NativeXMPMetadataRecord(String p0, ArrayList<HashMap<String,String>> p1) { }
    public ArrayList<HashMap<String,String>> getMultipleValues() { return null; }
    public String getSingleValue() { return null; }
}
