// Stand-in for the PDF SDK type com.pspdfkit.framework.FlatTableBase (only what the app and the SDK copy call).
package com.pspdfkit.framework;

import java.nio.ByteBuffer;

public class FlatTableBase {
    public Object bb;
    public int bbPos;
    public Object buffer;
    public int bufferPosition;
    public ByteBuffer byteBuffer;
    public int tablePosition;
    public Object indirect(int p0) { return null; }
    public int offset(int p0) { return 0; }
    public String string(int p0) { return null; }
    public int vector(int p0) { return 0; }
    public int vectorLength(int p0) { return 0; }
}
