/*
 * Turns a string into gzip bytes in memory; a null string and any failure both give null, so
 * callers cannot tell them apart.
 */
package cn.melbenex.library.compress;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.zip.GZIPOutputStream;

/**
 * Gzip helpers.
 */
public class CompressUtils {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Gzips the UTF-8 bytes of text; returns null on error.
     */
    public static byte[] compress(String text) {
        if (text == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(text.getBytes(UTF_8));
            // close writes the gzip trailer, so it must come before toByteArray.
            gzip.close();
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }
}
