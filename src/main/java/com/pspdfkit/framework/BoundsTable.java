package com.pspdfkit.framework;

import java.nio.ByteBuffer;

public final class BoundsTable extends BufferHolder {

    /**
     * Initializes the table with the {@link ByteBuffer} and jumps the table to the given buffer position.
     *
     * @param position The offset (in bytes) where the TableObject starts in the buffer.
     * @param buffer   The {@link ByteBuffer} object that contains the given TableObject.
     * @return The instance of the wrapper object initialized with the given buffer and position.
     */
    public BoundsTable init(int position, ByteBuffer buffer) {
        this.bufferPosition = position;
        this.buffer = buffer;
        return this;
    }

    /**
     * Four 4-byte floats sit at bufferPosition: left +0, top +4, right +8, bottom +12. They are
     * absolute reads that leave the buffer's position unchanged and use its byte order.
     */
    public float getTop() {
        return buffer.getFloat(bufferPosition + 4);
    }

    public float getBottom() {
        return buffer.getFloat(bufferPosition + 12);
    }

    public float getLeft() {
        return buffer.getFloat(bufferPosition + 0);
    }

    public float getRight() {
        return buffer.getFloat(bufferPosition + 8);
    }
}
