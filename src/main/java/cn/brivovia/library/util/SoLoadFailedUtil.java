/*
 * Extracts one ABI's native libraries from the app's own apk, opened as a zip, into a chosen
 * folder. Each matching entry is streamed into a file named after its last path part.
 */
package cn.brivovia.library.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * so 加载失败时，从自身 apk 中取出 so
 */
public class SoLoadFailedUtil {

    /**
     * 把 apk 中 lib/abi/ 下的 .so 解压到 destFolder，至少解出一个才返回 true
     */
    public static boolean unzipApkForGetSo(Context context, String abi, String destFolder) {
        // With abi "arm64-v8a" the prefix is "lib/arm64-v8a/", and entry "lib/arm64-v8a/libfoo.so"
        // is written as destFolder/libfoo.so.
        String prefix = "lib/" + abi + "/";
        ZipFile zip = null;
        boolean found = false;
        try {
            zip = new ZipFile(context.getApplicationInfo().sourceDir);
            File dir = new File(destFolder);
            // The result of mkdirs is not checked; if the folder is missing, opening the output
            // file throws and the method returns false.
            dir.mkdirs();
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                // Skips directories, other ABIs, files not ending in .so and deeper entries such
                // as "lib/arm64-v8a/sub/libx.so", which has a slash after the prefix.
                if (entry.isDirectory() || !name.startsWith(prefix) || !name.endsWith(".so")
                        || name.indexOf('/', prefix.length()) >= 0) {
                    continue;
                }
                InputStream in = zip.getInputStream(entry);
                // An existing file of the same name is overwritten.
                OutputStream out = new FileOutputStream(new File(dir, name.substring(prefix.length())));
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    StreamUtil.closeQuietly(in);
                    StreamUtil.closeQuietly(out);
                }
                found = true;
            }
        } catch (Exception e) {
            // Any failure gives false even if earlier libraries were already written; those files
            // stay in the folder.
            return false;
        } finally {
            StreamUtil.closeQuietly(zip);
        }
        return found;
    }
}
