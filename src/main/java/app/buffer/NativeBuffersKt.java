/*
 * Allocates direct buffers in the platform's byte order, sized either in bytes or in floats.
 */
package app.buffer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public final class NativeBuffersKt {
    public static final ByteBuffer allocateNativeByteBuffer(int size) {
        // Size is in bytes, and native order makes multi-byte reads match the CPU.
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(size * 1).order(ByteOrder.nativeOrder());
        byteBuffer.limit(byteBuffer.capacity());
        return byteBuffer;
    }

    /**
     * Size counts floats, so 16 floats give a 64-byte buffer and a float view of capacity 16.
     */
    public static final FloatBuffer allocateNativeFloatBuffer(int size) {
        // 4 bytes per float
        return allocateNativeByteBuffer(size * 4).asFloatBuffer();
    }
}
