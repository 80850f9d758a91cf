/*
 * Reads and builds one FlatBuffers table with a fixed layout. fromBuffer locates the root table in
 * a little-endian buffer. Each getter asks offset for its vtable slot, returning the stored value
 * when the slot is present and a default (0, 0.0F, false or null) when offset yields 0. Slot
 * numbers are vtable byte offsets, so slot s belongs to field (s - 4) / 2; for example, slot 132
 * is field 64. The static helpers write the table through a FlatBufferBuilder. Strings, vectors
 * and sub-tables must be finished first, then startTable is called, then the add calls, and
 * finally endBuilder, whose result is the table's offset.
 */
package com.pspdfkit.framework;

import com.google.flatbuffers.FlatBufferBuilder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class BufferTable2 extends FlatTableBase {
   // The root table offset is stored at the buffer's current position.
   public static BufferTable2 fromBuffer(ByteBuffer buffer) {
      BufferTable2 table = new BufferTable2();
      // Switches the caller's buffer to little-endian, the byte order FlatBuffers data uses; the
      // setting stays on the passed buffer after return.
      buffer.order(ByteOrder.LITTLE_ENDIAN);
      // Reads the 32-bit root offset at the current position without moving it, since getInt with
      // an index leaves the position alone.
      int rootOffset = buffer.getInt(buffer.position());
      // The root offset is relative to where it was read: at position 16 with a stored value of
      // 12, the table starts at byte 28.
      table.tablePosition = buffer.position() + rootOffset;
      table.byteBuffer = buffer;
      return table;
   }

   public int getIntSlot132() {
      int offset = this.offset(132);
      // offset returns 0 when this field was never written, so an absent int reads as 0, the same
      // as a stored 0.
      return offset != 0?this.byteBuffer.getInt(offset + this.tablePosition):0;
   }

   public String getStringSlot130() {
      int offset = this.offset(130);
      // Strings are stored out of line and string follows the stored reference; a missing field
      // gives null.
      return offset != 0?this.string(offset + this.tablePosition):null;
   }

   public boolean getBoolSlot106() {
      int offset = this.offset(106);
      // Booleans are one byte: any non-zero byte reads as true, and a missing field reads as
      // false.
      return offset != 0 && this.byteBuffer.get(offset + this.tablePosition) != 0;
   }

   public SubTableA getSubTableSlot98() {
      SubTableA result = new SubTableA();
      int offset = this.offset(98);
      // The result object is allocated even when the field is missing. Its data is read in place
      // at the field's position with no indirect step, as for a struct stored inline in this
      // table.
      return offset != 0?result.init(offset + this.tablePosition, this.byteBuffer):null;
   }

   public int getVectorLengthSlot74() {
      int offset = this.offset(74);
      // Element count of the vector in slot 74, or 0 when absent; keep index arguments to
      // getShortItemAtSlot74 below it.
      return offset != 0?this.vectorLength(offset):0;
   }

   public float getFloatSlot42() {
      int offset = this.offset(42);
      return offset != 0?this.byteBuffer.getFloat(offset + this.tablePosition):0.0F;
   }

   public int getVectorLengthSlot24() {
      int offset = this.offset(24);
      return offset != 0?this.vectorLength(offset):0;
   }

   public int getIntSlot126() {
      int offset = this.offset(126);
      return offset != 0?this.byteBuffer.getInt(offset + this.tablePosition):0;
   }

   public int getIntSlot124() {
      int offset = this.offset(124);
      return offset != 0?this.byteBuffer.getInt(offset + this.tablePosition):0;
   }

   public String getStringSlot94() {
      int offset = this.offset(94);
      return offset != 0?this.string(offset + this.tablePosition):null;
   }

   public boolean getBoolSlot110() {
      int offset = this.offset(110);
      return offset != 0 && this.byteBuffer.get(offset + this.tablePosition) != 0;
   }

   public StructTable getStructSlot138() {
      StructTable result = new StructTable();
      int offset = this.offset(138);
      // Read in place like the other struct getters; gives null when slot 138 is absent.
      return offset != 0?result.init(offset + this.tablePosition, this.byteBuffer):null;
   }

   public String getStringSlot140() {
      int offset = this.offset(140);
      return offset != 0?this.string(offset + this.tablePosition):null;
   }

   public int getIntSlot6() {
      int offset = this.offset(6);
      return offset != 0?this.byteBuffer.getInt(offset + this.tablePosition):0;
   }

   public long getLongSlot10() {
      int offset = this.offset(10);
      return offset != 0?this.byteBuffer.getLong(offset + this.tablePosition):0L;
   }

   public int getVectorLengthSlot22() {
      int offset = this.offset(22);
      return offset != 0?this.vectorLength(offset):0;
   }

   public int getVectorLengthSlot20() {
      int offset = this.offset(20);
      return offset != 0?this.vectorLength(offset):0;
   }

   public boolean getBoolSlot142() {
      int offset = this.offset(142);
      return offset != 0 && this.byteBuffer.get(offset + this.tablePosition) != 0;
   }

   public String getStringSlot86() {
      int offset = this.offset(86);
      return offset != 0?this.string(offset + this.tablePosition):null;
   }

   public int getIntSlot8() {
      int offset = this.offset(8);
      return offset != 0?this.byteBuffer.getInt(offset + this.tablePosition):0;
   }

   public int getIntSlot116() {
      int offset = this.offset(116);
      return offset != 0?this.byteBuffer.getInt(offset + this.tablePosition):0;
   }

   public int getIntSlot114() {
      int offset = this.offset(114);
      return offset != 0?this.byteBuffer.getInt(offset + this.tablePosition):0;
   }

   public int getIntSlot118() {
      int offset = this.offset(118);
      return offset != 0?this.byteBuffer.getInt(offset + this.tablePosition):0;
   }

   public int getIntSlot112() {
      int offset = this.offset(112);
      return offset != 0?this.byteBuffer.getInt(offset + this.tablePosition):0;
   }

   public String getStringSlot90() {
      int offset = this.offset(90);
      return offset != 0?this.string(offset + this.tablePosition):null;
   }

   public String getStringSlot92() {
      int offset = this.offset(92);
      return offset != 0?this.string(offset + this.tablePosition):null;
   }

   public String getStringSlot88() {
      int offset = this.offset(88);
      return offset != 0?this.string(offset + this.tablePosition):null;
   }

   public int getVectorLengthSlot28() {
      int offset = this.offset(28);
      return offset != 0?this.vectorLength(offset):0;
   }

   public BoundsTable getSubTableSlot72() {
      BoundsTable result = new BoundsTable();
      int offset = this.offset(72);
      return offset != 0?result.init(offset + this.tablePosition, this.byteBuffer):null;
   }

   public SubTableB getSubTableSlot44() {
      SubTableB result = new SubTableB();
      int offset = this.offset(44);
      return offset != 0?result.init(offset + this.tablePosition, this.byteBuffer):null;
   }

   public byte getByteSlot66() {
      int offset = this.offset(66);
      // The ternary yields an int, so the cast brings the result back to byte, and a stored byte
      // keeps its sign.
      return (byte)(offset != 0?this.byteBuffer.get(offset + this.tablePosition):0);
   }

   public String getStringSlot120() {
      int offset = this.offset(120);
      return offset != 0?this.string(offset + this.tablePosition):null;
   }

   public short getShortSlot4() {
      int offset = this.offset(4);
      return offset != 0?this.byteBuffer.getShort(offset + this.tablePosition):0;
   }

   public String getStringSlot122() {
      int offset = this.offset(122);
      return offset != 0?this.string(offset + this.tablePosition):null;
   }

   public String getStringSlot12() {
      int offset = this.offset(12);
      return offset != 0?this.string(offset + this.tablePosition):null;
   }

   public ItemTable getEntryAt(int xvector) {
      ItemTable result = new ItemTable();
      int offset = this.offset(28);
      // Slot 28 holds a vector of 4-byte offsets. vector gives the first element's position, the
      // index times 4 picks the element, and indirect follows it to the ItemTable. Callers must
      // keep the index below getVectorLengthSlot28(), because it goes straight into the address.
      return offset != 0?result.init(this.indirect(this.vector(offset) + xvector * 4), this.byteBuffer):null;
   }

   public String getStringSlot78() {
      int offset = this.offset(78);
      return offset != 0?this.string(offset + this.tablePosition):null;
   }

   public SubTableC getSubTableSlot16() {
      SubTableC result = new SubTableC();
      int offset = this.offset(16);
      return offset != 0?result.init(offset + this.tablePosition, this.byteBuffer):null;
   }

   public short getShortSlot46() {
      int offset = this.offset(46);
      return offset != 0?this.byteBuffer.getShort(offset + this.tablePosition):0;
   }

   public EntryTable getItemAt24(int xvector) {
      EntryTable result = new EntryTable();
      int offset = this.offset(24);
      // Same pattern as getEntryAt but over the vector in slot 24; keep the index below
      // getVectorLengthSlot24().
      return offset != 0?result.init(this.indirect(this.vector(offset) + xvector * 4), this.byteBuffer):null;
   }

   public PairTable getItemAt22(int xvector) {
      PairTable result = new PairTable();
      int offset = this.offset(22);
      // Slot 22 holds 8-byte structs inline, so there is no indirect step: index 3 starts 24 bytes
      // past the vector's first element.
      return offset != 0?result.init(xvector * 8 + this.vector(offset), this.byteBuffer):null;
   }

   public RecordTable getItemAt20(int xvector) {
      RecordTable result = new RecordTable();
      int offset = this.offset(20);
      // Inline 32-byte structs: index 2 starts 64 bytes into the vector in slot 20, bounded by
      // getVectorLengthSlot20().
      return offset != 0?result.init(xvector * 32 + this.vector(offset), this.byteBuffer):null;
   }

   public short getShortSlot50() {
      int offset = this.offset(50);
      return offset != 0?this.byteBuffer.getShort(offset + this.tablePosition):0;
   }

   public StructTable getStructSlot32() {
      StructTable result = new StructTable();
      int offset = this.offset(32);
      return offset != 0?result.init(offset + this.tablePosition, this.byteBuffer):null;
   }

   public SubTableC getSubTableSlot18() {
      SubTableC result = new SubTableC();
      int offset = this.offset(18);
      return offset != 0?result.init(offset + this.tablePosition, this.byteBuffer):null;
   }

   public String getStringSlot84() {
      int offset = this.offset(84);
      return offset != 0?this.string(offset + this.tablePosition):null;
   }

   public SubTableA getSubTableSlot96() {
      SubTableA result = new SubTableA();
      int offset = this.offset(96);
      return offset != 0?result.init(offset + this.tablePosition, this.byteBuffer):null;
   }

   public String getStringSlot102() {
      int offset = this.offset(102);
      return offset != 0?this.string(offset + this.tablePosition):null;
   }

   public IndirectTable getSubTableSlot14() {
      IndirectTable result = new IndirectTable();
      int offset = this.offset(14);
      // Unlike the struct getters, this field stores a reference, so indirect adds the stored
      // relative offset to the field's position before init.
      return offset != 0?result.init(this.indirect(offset + this.tablePosition), this.byteBuffer):null;
   }

   public int getVectorLengthSlot48() {
      int offset = this.offset(48);
      return offset != 0?this.vectorLength(offset):0;
   }

   public StructTable getStructSlot36() {
      StructTable result = new StructTable();
      int offset = this.offset(36);
      return offset != 0?result.init(offset + this.tablePosition, this.byteBuffer):null;
   }

   public long getLongSlot100() {
      int offset = this.offset(100);
      return offset != 0?this.byteBuffer.getLong(offset + this.tablePosition):0L;
   }

   public String getStringSlot60() {
      int offset = this.offset(60);
      return offset != 0?this.string(offset + this.tablePosition):null;
   }

   public float getFloatSlot62() {
      int offset = this.offset(62);
      return offset != 0?this.byteBuffer.getFloat(offset + this.tablePosition):0.0F;
   }

   public StructTable getStructSlot40() {
      StructTable result = new StructTable();
      int offset = this.offset(40);
      return offset != 0?result.init(offset + this.tablePosition, this.byteBuffer):null;
   }

   public byte getByteSlot108() {
      int offset = this.offset(108);
      return (byte)(offset != 0?this.byteBuffer.get(offset + this.tablePosition):0);
   }

   public String getStringSlot30() {
      int offset = this.offset(30);
      return offset != 0?this.string(offset + this.tablePosition):null;
   }

   public static void addIntField132(FlatBufferBuilder b, int field) {
      // addOffset stores a reference to something already built in the builder. The field is left
      // out when the value equals the default 0.
      b.addOffset(41, field, 0);
   }

   public static void addIntField2(FlatBufferBuilder b, int field) {
      // Scalar adds skip the field when the value equals the default 0, unless the builder forces
      // defaults. A reader then gets the same 0 through the absent-field path.
      b.addInt(2, field, 0);
   }

   public static void addIntField56(FlatBufferBuilder b, int field) {
      b.addInt(56, field, 0);
   }

   public static void addIntField57(FlatBufferBuilder b, int field) {
      b.addInt(57, field, 0);
   }

   public static void addIntField54(FlatBufferBuilder b, int field) {
      b.addInt(54, field, 0);
   }

   public static void addIntField43(FlatBufferBuilder b, int field) {
      b.addOffset(43, field, 0);
   }

   public static void addIntField44(FlatBufferBuilder b, int field) {
      b.addOffset(44, field, 0);
   }

   public static void addIntField42(FlatBufferBuilder b, int field) {
      b.addOffset(42, field, 0);
   }

   public static void addIntField34(FlatBufferBuilder b, int field) {
      // addStruct expects the struct to have been written to the builder immediately before this
      // call, inside the open table.
      b.addStruct(34, field, 0);
   }

   public static void addIntField4(FlatBufferBuilder b, int field) {
      b.addOffset(4, field, 0);
   }

   public static void addIntField8(FlatBufferBuilder b, int field) {
      // Begins a vector of field elements, 8 bytes each with 4-byte alignment, matching the 8-byte
      // stride getItemAt22 reads. Push elements last to first, then call endVector before
      // startTable.
      b.startVector(8, field, 4);
   }

   public static void addIntField32(FlatBufferBuilder b, int field) {
      // Same as above with 32-byte elements, the stride getItemAt20 reads.
      b.startVector(32, field, 4);
   }

   public static void startTable(FlatBufferBuilder b) {
      // Opens a table with room for 70 fields, indices 0 to 69; every add must use an index in
      // that range.
      b.startTable(70);
   }

   public static void addIntField6(FlatBufferBuilder b, int field) {
      b.addStruct(6, field, 0);
   }

   public static void addShortField0(FlatBufferBuilder b, short field) {
      b.addShort(0, field, 0);
   }

   public static void addIntField22(FlatBufferBuilder b, int field) {
      b.addOffset(22, field, 0);
   }

   public static void addIntField18(FlatBufferBuilder b, int field) {
      b.addStruct(18, field, 0);
   }

   public static void addIntField64(FlatBufferBuilder b, int field) {
      // Writes field 64, the field getIntSlot132 reads, since 4 + 2 × 64 = 132.
      b.addInt(64, field, 0);
   }

   public static void addIntField47(FlatBufferBuilder b, int field) {
      b.addStruct(47, field, 0);
   }

   public static void addIntField10(FlatBufferBuilder b, int field) {
      b.addOffset(10, field, 0);
   }

   public static void addIntField45(FlatBufferBuilder b, int field) {
      b.addOffset(45, field, 0);
   }

   public static void addIntField67(FlatBufferBuilder b, int field) {
      b.addStruct(67, field, 0);
   }

   public static void addIntField9(FlatBufferBuilder b, int field) {
      b.addOffset(9, field, 0);
   }

   public static void addIntField8Alt(FlatBufferBuilder b, int field) {
      b.addOffset(8, field, 0);
   }

   public short getShortItemAtSlot74(int xvector) {
      int offset = this.offset(74);
      // 2-byte elements: index 5 reads 10 bytes past the start of the vector in slot 74.
      return offset != 0?this.byteBuffer.getShort(this.vector(offset) + xvector * 2):0;
   }

   public static void addIntField55(FlatBufferBuilder b, int field) {
      b.addInt(55, field, 0);
   }

   public static void addIntField37(FlatBufferBuilder b, int field) {
      b.addOffset(37, field, 0);
   }

   public static void addIntField12(FlatBufferBuilder b, int field) {
      b.addOffset(12, field, 0);
   }

   public static int createIntVector(FlatBufferBuilder b, int[] a) {
      // Reserves room for a.length elements of 4 bytes with 4-byte alignment.
      b.startVector(4, a.length, 4);
      int i = a.length - 1;

      // The builder writes backwards, so pushing from the last element to the first leaves the
      // vector in the original order of a. addOffset also turns each absolute offset into one
      // relative to its own position.
      while(i >= 0) {
         b.addOffset(a[i]);
         --i;
      }

      // Returns the vector's offset, which is then handed to one of the offset-based field
      // setters.
      return b.endVector();
   }

   public static void addShortField23(FlatBufferBuilder b, short field) {
      b.addShort(23, field, 0);
   }

   public static void addIntField15(FlatBufferBuilder b, int field) {
      b.addStruct(15, field, 0);
   }

   public static void addIntField40(FlatBufferBuilder b, int field) {
      b.addOffset(40, field, 0);
   }

   public static void addIntField16(FlatBufferBuilder b, int field) {
      b.addStruct(16, field, 0);
   }

   public static void addIntField28(FlatBufferBuilder b, int field) {
      b.addOffset(28, field, 0);
   }

   public static void addIntField13(FlatBufferBuilder b, int field) {
      b.addOffset(13, field, 0);
   }

   public static void addIntField63(FlatBufferBuilder b, int field) {
      b.addOffset(63, field, 0);
   }

   public static void addIntField35(FlatBufferBuilder b, int field) {
      b.addOffset(35, field, 0);
   }

   public static void addIntField68(FlatBufferBuilder b, int field) {
      b.addOffset(68, field, 0);
   }

   public short getShortSlot134() {
      int offset = this.offset(134);
      return offset != 0?this.byteBuffer.getShort(offset + this.tablePosition):0;
   }

   public int getIntField48Slot(int xvector) {
      int offset = this.offset(48);
      // 4-byte ints: index 3 reads 12 bytes past the start of the vector in slot 48.
      return offset != 0?this.byteBuffer.getInt(this.vector(offset) + xvector * 4):0;
   }

   public StructTable getItemStruct34() {
      StructTable result = new StructTable();
      int offset = this.offset(34);
      return offset != 0?result.init(offset + this.tablePosition, this.byteBuffer):null;
   }

   public short getShortSlot52Alt() {
      int offset = this.offset(52);
      return offset != 0?this.byteBuffer.getShort(offset + this.tablePosition):0;
   }

   public float getFloatSlot54Alt() {
      int offset = this.offset(54);
      return offset != 0?this.byteBuffer.getFloat(offset + this.tablePosition):0.0F;
   }

   public static void addShortField21(FlatBufferBuilder b, short field) {
      b.addShort(21, field, 0);
   }

   public static void addFloatField19(FlatBufferBuilder b, float field) {
      // addFloat takes its default as a double; a value of 0.0F is dropped like the other
      // defaults.
      b.addFloat(19, field, (double)0.0F);
   }

   public static void addIntField14(FlatBufferBuilder b, int field) {
      b.addStruct(14, field, 0);
   }

   public static void addIntField7(FlatBufferBuilder b, int field) {
      b.addStruct(7, field, 0);
   }

   public static void addIntField49(FlatBufferBuilder b, int field) {
      b.addOffset(49, field, 0);
   }

   public static void addIntField5(FlatBufferBuilder b, int field) {
      b.addOffset(5, field, 0);
   }

   public NestedTable getSubTableSlot26() {
      NestedTable result = new NestedTable();
      int offset = this.offset(26);
      // Reached through indirect like getSubTableSlot14, so this field holds a reference to a
      // separate table.
      return offset != 0?result.init(this.indirect(offset + this.tablePosition), this.byteBuffer):null;
   }

   public static int createIntVectorReversed(FlatBufferBuilder b, int[] a) {
      b.startVector(4, a.length, 4);
      int i = a.length - 1;

      while(i >= 0) {
         // Pushes raw int values with addInt, so no relative-offset conversion is applied; the
         // reverse loop again keeps the order of a.
         b.addInt(a[i]);
         --i;
      }

      return b.endVector();
   }

   public static void addIntField20(FlatBufferBuilder b, int field) {
      b.addStruct(20, field, 0);
   }

   public static void addIntField46(FlatBufferBuilder b, int field) {
      b.addStruct(46, field, 0);
   }

   public static void addIntField11(FlatBufferBuilder b, int field) {
      b.addOffset(11, field, 0);
   }

   public static void addFloatField29(FlatBufferBuilder b, float field) {
      b.addFloat(29, field, (double)0.0F);
   }

   public static void addShortField24(FlatBufferBuilder b, short field) {
      b.addShort(24, field, 0);
   }

   /**
    * Same body as createIntVector: a vector of offsets built last to first.
    */
   public static int createIntVectorAlt(FlatBufferBuilder b, int[] a) {
      b.startVector(4, a.length, 4);
      int i = a.length - 1;

      while(i >= 0) {
         b.addOffset(a[i]);
         --i;
      }

      return b.endVector();
   }

   public static void addByteField31(FlatBufferBuilder b, byte field) {
      b.addByte(31, field, 0);
   }

   public static void addBoolField69(FlatBufferBuilder b, boolean field) {
      // Booleans are written as one byte and omitted when false.
      b.addBoolean(69, field, false);
   }

   public static void addFloatField25(FlatBufferBuilder b, float field) {
      b.addFloat(25, field, (double)0.0F);
   }

   public static void addBoolField53(FlatBufferBuilder b, boolean field) {
      b.addBoolean(53, field, false);
   }

   public static int createShortVector(FlatBufferBuilder b, short[] a) {
      // 2-byte elements with 2-byte alignment, pushed last to first so the result keeps the order
      // of a.
      b.startVector(2, a.length, 2);
      int i = a.length - 1;

      while(i >= 0) {
         b.addShort(a[i]);
         --i;
      }

      return b.endVector();
   }

   public static void addLongField48(FlatBufferBuilder b, long field) {
      // Eight-byte field; 0L is the default that gets skipped.
      b.addLong(48, field, 0L);
   }

   public static void addBoolField51(FlatBufferBuilder b, boolean field) {
      b.addBoolean(51, field, false);
   }

   public static void addByteField52(FlatBufferBuilder b, byte field) {
      b.addByte(52, field, 0);
   }

   public static void addShortField65(FlatBufferBuilder b, short field) {
      b.addShort(65, field, 0);
   }

   public static int endBuilder(FlatBufferBuilder b) {
      // Closes the table opened by startTable and returns its offset. No other table may be
      // started between these two calls.
      return b.endTable();
   }
}
