/*
 * Turns a bitmap's pixels into a byte array and returns the payload that follows the length
 * header; the alpha channel is ignored.
 */
package cn.dallevan.base.image;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Reads bytes carried in an image's pixels: row by row, each pixel gives three bytes (red, green,
 * blue); the first four bytes are the big-endian length of the data that follows.
 */
public class BitmapCodec {

    public static ByteArrayOutputStream decode(Bitmap bitmap) throws IOException {
        int width = bitmap.getWidth();
        int[] pixels = new int[width * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, bitmap.getHeight());
        byte[] channels = new byte[pixels.length * 3];
        for (int i = 0; i < pixels.length; i++) {
            // Pixel 0xFF123456 gives the bytes 0x12, 0x34 and 0x56; its alpha byte 0xFF is
            // dropped.
            channels[i * 3] = (byte) (pixels[i] >> 16);
            channels[i * 3 + 1] = (byte) (pixels[i] >> 8);
            channels[i * 3 + 2] = (byte) pixels[i];
        }
        int length = ((channels[0] & 0xff) << 24) | ((channels[1] & 0xff) << 16)
                | ((channels[2] & 0xff) << 8) | (channels[3] & 0xff);
        // A negative length, or one longer than the bytes after the header, means no payload. A
        // 2x1 bitmap holds 6 bytes, so at most 2 can follow the header.
        if (length < 0 || length > channels.length - 4) {
            throw new IOException("image carries no data");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(length);
        out.write(channels, 4, length);
        return out;
    }
}
