/*
 * Fixes blocks at 16 KiB, 16384 bytes, each tagged with a file offset and a segment offset.
 */
package cn.dallevan.downloadlib.logic;

final class SegmentPool {
    static final int BLOCK_SIZE = 16 * 1024;

    static final class Block {
        final byte[] data = new byte[BLOCK_SIZE];
        long offset;
        long segmentOffset;
    }
}
