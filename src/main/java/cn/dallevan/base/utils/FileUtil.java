/*
 * Static helpers over java.io.File that report failure as false or null instead of throwing.
 */
package cn.dallevan.base.utils;

import cn.dallevan.base.file.FilePath;
import cn.dallevan.base.stream.StreamUtil;

import java.io.File;
import java.io.FileInputStream;

/**
 * File helpers.
 */
public class FileUtil {

    public static boolean deleteIfExist(FilePath path) {
        return deleteIfExist(path.toString());
    }

    /**
     * True when the file is gone afterwards.
     */
    public static boolean deleteIfExist(String path) {
        File file = new File(path);
        // A missing path counts as success without touching the disk; a directory is removed only
        // when it is empty.
        return !file.exists() || file.delete();
    }

    public static boolean ensureFolder(String path) {
        File folder = new File(path);
        // A plain file at the path makes both checks fail, which gives false.
        return folder.isDirectory() || folder.mkdirs();
    }

    public static boolean exist(FilePath path) {
        return new File(path.toString()).exists();
    }

    /**
     * The whole file, or null when it is missing or cannot be read.
     */
    public static byte[] read(String path) {
        File file = new File(path);
        // isFile also rejects directories, so a directory gives null rather than a read error.
        if (!file.isFile()) {
            return null;
        }
        try {
            return StreamUtil.readAndClose(new FileInputStream(file));
        } catch (Exception e) {
            return null;
        }
    }
}
