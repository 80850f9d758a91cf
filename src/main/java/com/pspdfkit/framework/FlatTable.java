package com.pspdfkit.framework;

public final class FlatTable extends FlatTableBase {

    // Fields are looked up by their vtable offset; an offset of 0 means the field is absent.

    public FlatVector getChildTable() {
        FlatVector vector = new FlatVector();
        int offset = this.fieldOffset(6);
        // The field holds a reference that is resolved with indirect before the vector is read; an
        // absent field gives null.
        return offset != 0 ? vector.init(this.indirect(offset + this.position), this.buffer) : null;
    }

    public String getName() {
        int offset = this.fieldOffset(8);
        return offset != 0 ? this.readString(offset + this.position) : null;
    }

    public int getValue() {
        int offset = this.fieldOffset(4);
        // An absent field reads as 0, so absent and an explicit 0 cannot be told apart.
        return offset != 0 ? this.buffer.getInt(offset + this.position) : 0;
    }

}
