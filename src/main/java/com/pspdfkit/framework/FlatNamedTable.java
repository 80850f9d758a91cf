/*
 * Reads a flatbuffer table through its field slots. Slot 0 holds a vector and slot 1 a string;
 * each getter returns null when its slot is absent.
 */
package com.pspdfkit.framework;

public final class FlatNamedTable extends FlatTableBase {
  public FlatVector getEntries() { FlatVector obj = new FlatVector(); int o = offset(4); return o != 0 ? obj.assign(indirect(o + bufferPosition), buffer) : null; }
  public String getName() { int o = offset(6); return o != 0 ? string(o + bufferPosition) : null; }
}
