// Stand-in for the APK channel reader SDK, which no registry serves. It reads the channel entry
// that a packer writes into the APK Signing Block (the block in front of the zip central
// directory): an id-value pair with CHANNEL_BLOCK_ID whose value is a UTF-8 JSON object of string
// extras.
package com.selberix.yzb.channel.sdk;

import org.json.JSONObject;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class ChannelReader {

    public static final int CHANNEL_BLOCK_ID = 0x63686e6c;

    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_MIN_SIZE = 22;
    private static final int MAX_COMMENT_SIZE = 0xffff;
    private static final String SIGNING_BLOCK_MAGIC = "APK Sig Block 42";

    private ChannelReader() {
    }

    public static ChannelResult readChannel(String apkPath) {
        byte[] value;
        try {
            value = findBlockValue(apkPath, CHANNEL_BLOCK_ID);
        } catch (IOException e) {
            return new ChannelResult(ChannelResult.CODE_IO_ERROR, String.valueOf(e.getMessage()), null);
        }
        if (value == null) {
            return new ChannelResult(ChannelResult.CODE_NO_CHANNEL, "no channel entry", null);
        }
        try {
            JSONObject json = new JSONObject(new String(value, "UTF-8"));
            Map<String, String> extras = new HashMap<String, String>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                extras.put(key, json.optString(key));
            }
            return new ChannelResult(ChannelResult.CODE_SUCCESS, "", new ChannelInfo(extras));
        } catch (Exception e) {
            return new ChannelResult(ChannelResult.CODE_BAD_CHANNEL, String.valueOf(e.getMessage()), null);
        }
    }

    /**
     * The value of the pair with the given id, or null when the block has none.
     */
    private static byte[] findBlockValue(String apkPath, int id) throws IOException {
        RandomAccessFile apk = new RandomAccessFile(apkPath, "r");
        try {
            long centralDirOffset = findCentralDirOffset(apk);
            if (centralDirOffset < 32) {
                throw new IOException("no signing block");
            }
            byte[] footer = new byte[24];
            apk.seek(centralDirOffset - 24);
            apk.readFully(footer);
            ByteBuffer footerBuffer = ByteBuffer.wrap(footer).order(ByteOrder.LITTLE_ENDIAN);
            long blockSize = footerBuffer.getLong(0);
            if (!SIGNING_BLOCK_MAGIC.equals(new String(footer, 8, 16, "US-ASCII"))) {
                throw new IOException("no signing block");
            }
            // The size field counts every byte after itself, the footer included, so the block
            // begins size plus 8 bytes before the central directory. The pairs then run from
            // blockStart + 8 for blockSize - 24 bytes.
            long blockStart = centralDirOffset - blockSize - 8;
            if (blockSize < 24 || blockStart < 0 || blockSize > Integer.MAX_VALUE) {
                throw new IOException("bad signing block size " + blockSize);
            }
            byte[] pairs = new byte[(int) (blockSize - 24)];
            apk.seek(blockStart + 8);
            apk.readFully(pairs);
            ByteBuffer buffer = ByteBuffer.wrap(pairs).order(ByteOrder.LITTLE_ENDIAN);
            while (buffer.remaining() >= 12) {
                long pairLength = buffer.getLong();
                if (pairLength < 4 || pairLength > buffer.remaining()) {
                    throw new IOException("bad signing block pair");
                }
                int pairId = buffer.getInt();
                byte[] value = new byte[(int) pairLength - 4];
                buffer.get(value);
                if (pairId == id) {
                    return value;
                }
            }
            return null;
        } finally {
            apk.close();
        }
    }

    private static long findCentralDirOffset(RandomAccessFile apk) throws IOException {
        long length = apk.length();
        if (length < EOCD_MIN_SIZE) {
            throw new IOException("not a zip file");
        }
        int tailSize = (int) Math.min(length, EOCD_MIN_SIZE + MAX_COMMENT_SIZE);
        byte[] tail = new byte[tailSize];
        apk.seek(length - tailSize);
        apk.readFully(tail);
        ByteBuffer buffer = ByteBuffer.wrap(tail).order(ByteOrder.LITTLE_ENDIAN);
        // The scan runs backwards from the last place an end record could start. It accepts a
        // signature only where the record's comment-length field equals the bytes left after the
        // record. For example, a 100-byte tail with no comment matches only at i = 78.
        for (int i = tailSize - EOCD_MIN_SIZE; i >= 0; i--) {
            if (buffer.getInt(i) == EOCD_SIGNATURE
                    && buffer.getShort(i + 20) == (short) (tailSize - EOCD_MIN_SIZE - i)) {
                return buffer.getInt(i + 16) & 0xffffffffL;
            }
        }
        throw new IOException("zip end of central directory not found");
    }
}
