// Stand-in for the PDF SDK type com.pspdfkit.framework.ItemTable (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import java.nio.ByteBuffer;

public class ItemTable {
    public ItemTable init(Object p0, ByteBuffer p1) { return null; }
}
