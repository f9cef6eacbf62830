/*
 * Accumulates bytes in memory and hands them back as one array. reset must be called before
 * anything is kept, because write does nothing while no buffer exists. A failed write closes the
 * buffer, so later writes are dropped and toByteArray returns null until the next reset.
 */
package com.youku.auth.net;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;

public class NetOutput implements Closeable {
    private static final String tag = NetOutput.class.getSimpleName();

    private ByteArrayOutputStream buffer;

    public void reset() {
        buffer = new ByteArrayOutputStream();
    }

    public void write(byte[] buf, int len) {
        if (buffer != null) {
            try {
                buffer.write(buf, 0, len);
            } catch (Exception e) {
                close();
            }
        }
    }

    public byte[] toByteArray() {
        return buffer != null ? buffer.toByteArray() : null;
    }

    @Override
    public void close() {
        if (buffer != null) {
            try {
                buffer.close();
            } catch (Exception e) {
            } finally {
                buffer = null;
            }
        }
    }
}
