package com.pspdfkit.framework;

import java.nio.ByteBuffer;

/**
 * Holds a {@link ByteBuffer} together with a position value for subclasses.
 */
public class BufferHolder {

   /**
    * This field is separate from the buffer's own position(). Nothing here keeps the two in step.
    */
   protected int bufferPosition;

   protected ByteBuffer buffer;

}
