/*
 * Releases a buffer through Disposable when it implements it, else does nothing.
 */
package app.buffer;

import java.nio.Buffer;

public final class BufferDisposeKt {
    public static final void dispose(Buffer buffer) {
        if (buffer instanceof Disposable) {
            ((Disposable) buffer).dispose();
        }
    }
}
