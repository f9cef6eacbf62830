/*
 * Shared buffer size for download reads; the reader in DownloadTask allocates its byte arrays at
 * BUFFER_SIZE, 16384 bytes.
 */
package cn.uc.downloadlib.logic;

final class BufferPool {
    static final int BUFFER_SIZE = 16 * 1024;

    static final class Buffer {
        final byte[] data = new byte[BUFFER_SIZE];
        /**
         * Each Buffer records where its bytes belong in the file and how many of them were
         * written.
         */
        long fileOffset;
        long bytesWritten;
    }
}
