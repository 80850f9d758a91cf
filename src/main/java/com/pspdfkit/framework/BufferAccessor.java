package com.pspdfkit.framework;

import java.nio.ByteBuffer;

/** Reads a float at a position in a byte buffer. */
public final class BufferAccessor extends BufferHolder {

  /** Sets the buffer position used as offset for the getter in this class. */
  public BufferAccessor wrap(int position, ByteBuffer buffer) {
    // The buffer is stored as given, not copied.
    bufferPosition = position;
    this.buffer = buffer;
    return this;
  }

  public float getValue() {
    // An absolute read of 4 bytes in the buffer's byte order; the buffer position is left
    // unchanged.
    return buffer.getFloat(bufferPosition + 0);
  }
}
