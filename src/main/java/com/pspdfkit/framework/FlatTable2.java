/*
 * Reads and builds a two-field flatbuffer table. Slot 0 holds a vector of offsets and slot 1 a
 * 32-bit size that is read back as unsigned.
 */
package com.pspdfkit.framework;

import com.google.flatbuffers.FlatBufferBuilder;

public final class FlatTable2 extends FlatTableBase {
  public int getPageIndex() { int o = offset(4); return o != 0 ? vectorLength(o) : 0; }
  /**
   * The mask turns the signed int into an unsigned long, so a stored -1 reads back as 4294967295.
   */
  public long getUnsignedSize() { int o = offset(6); return o != 0 ? ((long)buffer.getInt(o + bufferPosition)) & 0xFFFFFFFFL : 0; }
  public FlatVector getItem(int j) { FlatVector obj = new FlatVector(); int o = offset(4); return o != 0 ? obj.assign(indirect(j * 4 + vector(o)), buffer) : null; }
  
  /**
   * The long size is cast to int before it is stored, which keeps only its low 32 bits. The
   * pageIndex argument is stored as an offset in slot 0.
   */
  public static int addHeader(FlatBufferBuilder builder, int pageIndex, long unsignedSize) { 
      builder.startTable(2);
      builder.addInt(1, (int) unsignedSize, 0);
      builder.addOffset(0, pageIndex, 0);
      return builder.endTable();
  }
  
  public static int createIntVector(FlatBufferBuilder builder, int[] data) { 
      builder.startVector(4, data.length, 4);
      // FlatBuffers builds from back to front, so the elements are added in reverse to keep
      // data[0] first.
      for (int i = data.length - 1; i >= 0; i--) {
          builder.addOffset(data[i]); 
      }
      return builder.endVector(); 
  }
}
