/*
 * Checks whether external storage is mounted and reads a whole file into one string. StreamUtil
 * closes the input stream whether reading succeeds or throws.
 */
package cn.brivovia.library.util;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件操作
 */
public class FileUtil {

    /**
     * True only for the mounted, writable state; a read-only mount reports a different state and
     * so gives false.
     */
    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 以 charset 读出整个文件
     */
    public static String readFile(String path, String charset) throws IOException {
        InputStream in = new FileInputStream(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Bytes are decoded only after all of them are read, so a multibyte character split
            // across two 4096-byte reads still decodes whole.
            return out.toString(charset);
        } finally {
            StreamUtil.closeQuietly(in);
        }
    }
}
