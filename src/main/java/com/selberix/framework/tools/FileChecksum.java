/*
 * Streams a file through CRC32 in 8 KB reads and returns the 32-bit checksum held in a long.
 */
package com.selberix.framework.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

public class FileChecksum {

    /**
     * CRC32 of the file's content.
     */
    public static long calculate(File file) throws IOException {
        CRC32 crc = new CRC32();
        InputStream input = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = input.read(buffer)) != -1) {
                crc.update(buffer, 0, count);
            }
        } finally {
            // Closed in finally so a failed read still releases the file; the IOException then
            // reaches the caller.
            input.close();
        }
        return crc.getValue();
    }
}
