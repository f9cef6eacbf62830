/*
 * Compresses and decompresses whole byte arrays with gzip, entirely in memory.
 */
package cn.dallevan.base.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Gzip in memory.
 */
public class ZipUtil {

    public static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(data);
        // close writes the gzip trailer, so reading out before it would give a truncated stream.
        gzip.close();
        return out.toByteArray();
    }

    public static byte[] gunzip(byte[] data) throws IOException {
        // The constructor reads the gzip header at once, so input that is not gzip throws
        // IOException here.
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // Copies in 4096-byte chunks until end of stream; the output size is bounded only by
        // memory.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
