// Stand-in for the PDF SDK type com.pspdfkit.framework.RecordTable (only what the app and the SDK copy call).
package com.pspdfkit.framework;

public class RecordTable {
    public RecordTable init(int p0, Object p1) { return null; }
}
