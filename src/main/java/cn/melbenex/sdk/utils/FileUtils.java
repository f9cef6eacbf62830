/*
 * File helpers over FilePath values (converted through toString) and plain folder paths, which
 * report results as booleans rather than exceptions.
 */
package cn.melbenex.sdk.utils;

import android.text.TextUtils;

import cn.melbenex.sdk.file.FilePath;

import java.io.File;

public class FileUtils {
    public static void delete(FilePath path) {
        // The boolean from delete is dropped, so a missing file is a silent no-op.
        new File(path.toString()).delete();
    }

    public static boolean exists(FilePath path) {
        return new File(path.toString()).exists();
    }

    /**
     * True when the folder exists or was created; an empty path needs no folder.
     */
    public static boolean ensureFolder(String folder) {
        if (TextUtils.isEmpty(folder)) {
            return true;
        }
        File dir = new File(folder);
        // mkdirs also creates missing parents; when a regular file already occupies the path, both
        // checks fail and the result is false.
        return dir.isDirectory() || dir.mkdirs();
    }
}
