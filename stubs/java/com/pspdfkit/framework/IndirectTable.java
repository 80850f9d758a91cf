// Stand-in for the PDF SDK type com.pspdfkit.framework.IndirectTable (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import java.nio.ByteBuffer;

public class IndirectTable {
    public IndirectTable init(Object p0, ByteBuffer p1) { return null; }
}
