/*
 * Reads and builds a two-field FlatBuffers table with a string in slot 0 and a long in slot 1
 * (vtable offsets 4 and 6). Absent fields read as null and 0.
 */
package com.pspdfkit.framework;

import com.google.flatbuffers.FlatBufferBuilder;

public final class FlatTableReader extends FlatTableBase {
  public long getLongField() { int o = offset(6); return o != 0 ? bb.getLong(o + bbPos) : 0L; }
  public String getStringField() { int o = offset(4); return o != 0 ? string(o + bbPos) : null; }
  public static int createRecord(FlatBufferBuilder builder,
      int strOffset, long value) {
    builder.startTable(2);
    builder.addLong(1, value, 0L);
    builder.addOffset(0, strOffset, 0);
    return builder.endTable();
  }
}
