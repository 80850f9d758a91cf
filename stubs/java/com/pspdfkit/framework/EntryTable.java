// Stand-in for the PDF SDK type com.pspdfkit.framework.EntryTable (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import java.nio.ByteBuffer;

public class EntryTable {
    public EntryTable init(Object p0, ByteBuffer p1) { return null; }
}
