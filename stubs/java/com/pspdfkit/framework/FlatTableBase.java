// Stand-in for the PDF SDK type com.pspdfkit.framework.FlatTableBase (only what the app and the SDK copy call): reads a
// FlatBuffers table. The copy's tables name its buffer and start position in several ways; the first one set is used.
package com.pspdfkit.framework;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class FlatTableBase {
    public ByteBuffer bb, buffer, byteBuffer;
    public int bbPos, bufferPosition, tablePosition, position;
    private ByteBuffer buf() { return byteBuffer != null ? byteBuffer : buffer != null ? buffer : bb; }
    private int pos() { return byteBuffer != null ? tablePosition : buffer != null ? bufferPosition + position : bbPos; }
    public int offset(int vtableOffset) {
        int vtable = pos() - buf().getInt(pos());
        return vtableOffset < buf().getShort(vtable) ? buf().getShort(vtable + vtableOffset) : 0;
    }
    public int fieldOffset(int vtableOffset) { return offset(vtableOffset); }
    public int indirect(int at) { return at + buf().getInt(at); }
    public String string(int at) {
        at = indirect(at);
        byte[] bytes = new byte[buf().getInt(at)];
        for (int i = 0; i < bytes.length; i++) bytes[i] = buf().get(at + 4 + i);
        return new String(bytes, StandardCharsets.UTF_8);
    }
    public String readString(int at) { return string(at); }
    public int vector(int fieldOffset) { return indirect(fieldOffset + pos()) + 4; }
    public int vectorLength(int fieldOffset) { return buf().getInt(indirect(fieldOffset + pos())); }
}
