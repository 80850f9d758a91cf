// Stand-in for the PDF SDK type com.pspdfkit.framework.TableBuilder (only what the app and the SDK copy call).
package com.pspdfkit.framework;

public class TableBuilder {
    public void addInt(int p0, int p1, int p2) { }
    public void addOffset(int p0, int p1, int p2) { }
    public void addLong(int p0, long p1, long p2) { }
    public int endTable() { return 0; }
    public void startTable(int p0) { }
}
