// Stand-in for the PDF SDK type com.pspdfkit.framework.FlatBufferBuilder (only what the app and the SDK copy call).
package com.pspdfkit.framework;

public class FlatBufferBuilder {
    public void addBoolean(int p0, boolean p1, boolean p2) { }
    public void addByte(int p0, byte p1, int p2) { }
    public void addFloat(int p0, float p1, double p2) { }
    public void addInt(int p0) { }
    public void addInt(int p0, int p1, int p2) { }
    public void addIntField(int p0, int p1, int p2) { }
    public void addLong(int p0, long p1, long p2) { }
    public void addOffset(int p0) { }
    public void addOffset(int p0, int p1, int p2) { }
    public void addOffsetField(int p0, int p1, int p2) { }
    public void addShort(int p0, short p1, int p2) { }
    public void addShort(short p0) { }
    public void addStruct(int p0, int p1, int p2) { }
    public int endTable() { return 0; }
    public int endVector() { return 0; }
    public void startTable(int p0) { }
    public void startVector(int p0, int p1, int p2) { }
}
