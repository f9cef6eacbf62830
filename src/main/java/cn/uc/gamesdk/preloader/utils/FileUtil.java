/*
 * Static file helpers. Symbolic link work is passed to the shared SoftLinkHelper instance. delete
 * and clean call each other recursively, and there are also timestamp and folder-creation helpers.
 * delete empties a directory through clean before removing it, and clean removes each child
 * through delete. Removal therefore walks the whole tree depth first and stops at the first
 * failure.
 */
package cn.uc.gamesdk.preloader.utils;

import cn.uc.gamesdk.preloader.natives.SoftLinkHelper;

import java.io.File;

/**
 * 操作文件的工具类
 */
public class FileUtil {
    public static String readSymlink(String path) {
        return SoftLinkHelper.instance().readLink(path);
    }

    public static boolean createSymlink(String target, String path) {
        return SoftLinkHelper.instance().createLink(target, path);
    }

    public static boolean removeSymlink(String path) {
        return SoftLinkHelper.instance().removeLink(path);
    }

    /**
     * Returns the sum, not the latest, of the modification times of matching entries, in seconds.
     * For example, files at 1000000 ms and 2000000 ms give 3000. It returns -1 for a missing
     * folder and 0 when nothing matches.
     */
    public static long getLastTimeFromDir(String dirPath, String endWith) {
        long result = 0;
        File folder = new File(dirPath);
        if (!folder.exists()) {
            return -1;
        }
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                // The match is by name suffix only, so directories with a matching name are
                // counted too.
                if (file.getName().endsWith(endWith)) {
                    result += file.lastModified();
                }
            }
        }
        return result / 1000;
    }

    public static boolean delete(String pathName) {
        return delete(new File(pathName));
    }

    /**
     * 删除一个文件或者文件夹（文件夹先清空内容），不存在的文件返回false
     *
     * @return 失败返回false
     */
    public static boolean delete(File path) {
        if ((path == null) || (path.exists() == false)) {
            return false;
        }
        if (path.isDirectory()) {
            // Children are removed first because File.delete does not remove a non-empty
            // directory.
            if (clean(path) == false) {
                return false;
            }
        }
        return path.delete();
    }

    public static boolean clean(String pathName) {
        return clean(new File(pathName));
    }

    /**
     * 清空文件夹内的内容
     *
     * @param path 不确定的文件
     * @return 是否执行成功
     */
    public static boolean clean(File path) {
        if (path.isDirectory()) {
            File[] files = path.listFiles();
            if (files != null) {
                for (File file : files) {
                    // The loop stops at the first failure and leaves the remaining entries in
                    // place.
                    if (delete(file) == false) {
                        return false;
                    }
                }
            }
        } else {
            // For a non-directory, clean deletes the path itself, so a missing path gives false.
            return delete(path);
        }
        return true;
    }

    /**
     * 检查一个文件是否存在，不存在则创建
     */
    public static void checkOrCreate(String pathName) {
        File path = new File(pathName);
        if (!path.exists()) {
            // This creates a directory with all its parents, not a file; the result of mkdirs is
            // ignored.
            path.mkdirs();
        }
    }

    public static long lastModified(String pathName) {
        File file = new File(pathName);
        return lastModified(file);
    }

    public static long lastModified(File file) {
        // A missing file gives 0.
        return file.exists() ? file.lastModified() : 0;
    }

    public static long touchFile(String pathName) {
        return touchFile(new File(pathName));
    }

    public static long touchFile(File file) {
        return touchFile(file, System.currentTimeMillis());
    }

    public static long touchFile(File file, long time) {
        if ((file == null) || (file.exists() == false)) {
            return 0;
        }
        // The result of setLastModified is ignored, so the requested time is returned even if it
        // was not applied.
        file.setLastModified(time);

        return time;
    }

    /**
     * 确保指定路径的文件夹已经创建
     */
    public static boolean ensureFolderExists(Path path) {
        File newFolder = new File(path.getFullPath());
        // Returns true as soon as anything exists at the path, even a plain file; otherwise it
        // returns the result of mkdirs.
        return newFolder.exists() ? true : newFolder.mkdirs();
    }
}
