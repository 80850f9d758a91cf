/*
 * Reads one x,y float pair from a ByteBuffer at a given offset. init repositions the view so that
 * one instance can be reused across records.
 */
package com.pspdfkit.framework;

import java.nio.ByteBuffer;

public final class PointFTable extends BufferHolder {

    public PointFTable() {
    }

    public PointFTable init(int bufferPosition, ByteBuffer buffer) {
        this.bufferPosition = bufferPosition;
        this.buffer = buffer;
        return this;
    }

    public float getY() {
        // y sits 4 bytes after x, right after its 4-byte float, read in the buffer's byte order.
        return this.buffer.getFloat(this.bufferPosition + 4);
    }

    public float getX() {
        return this.buffer.getFloat(this.bufferPosition + 0);
    }
}
