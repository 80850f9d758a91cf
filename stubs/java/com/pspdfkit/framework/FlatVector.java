// Stand-in for the PDF SDK type com.pspdfkit.framework.FlatVector (only what the app and the SDK copy call): a FlatBuffers table at a position.
package com.pspdfkit.framework;

import java.nio.ByteBuffer;

public class FlatVector extends FlatTableBase {
    public FlatVector assign(int at, ByteBuffer in) { bb = in; bbPos = at; return this; }
    public FlatVector init(int at, ByteBuffer in) { return assign(at, in); }
}
