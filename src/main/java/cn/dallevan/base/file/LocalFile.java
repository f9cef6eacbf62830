/*
 * Wraps a FilePath as a file on the local file system, opening it for reading, writing or
 * appending through StreamUtil and renaming, deleting or checking it through FileUtil and
 * java.io.File. The stream methods return null instead of throwing: reading needs the file to
 * exist, and writing first needs FileUtil.ensureFolder to succeed for the parent path. A
 * successful rename replaces the held path, so later calls act on the new location.
 */
package cn.dallevan.base.file;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.stream.InputStreamable;
import cn.dallevan.base.stream.OutputStreamable;
import cn.dallevan.base.stream.StreamUtil;
import cn.dallevan.base.utils.Check;
import cn.dallevan.base.utils.FileUtil;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件
 */
public class LocalFile implements InputStreamable,OutputStreamable {
    protected FilePath path;

    public LocalFile(FilePath path) {
        this.path = path;
        Check.debugCheck(this.path != null);
    }

    public void delete(){
        FileUtil.deleteIfExist(path);
    }

    public boolean exists() {
        return FileUtil.exist(path);
    }

    public boolean rename(String name) {
        if(name == null){
            return false;
        }
        // Compares the normalized path text with the raw name, so an equal string means there is
        // nothing to do.
        if(path.equals(name)){
            return true;
        }

        // Rebuilds the path from the name on a cleared copy, which goes through append and so gets
        // a leading separator: "data/x" becomes "/data/x".
        FilePath np = new FilePath(this.path).clear().append(name);
        boolean ok = FileUtil.ensureFolder(np.getParentPath());
        if(ok){
            ok = new File(this.path.toString()).renameTo(new File(np.toString()));
        }

        // The held path changes only when the rename on disk succeeded.
        if (ok) {
            path = np;
        }

        return ok;
    }

    public boolean rename(FilePath newPath) {
        return newPath == null ? false : rename(newPath.toString());
    }

    public FilePath getPath() {
        return path;
    }

    public File getFile() {
        return path == null ? null : new File(path.toString());
    }

    @Override
    public InputStream toInputStream() {
        InputStream is = null;
        if (exists()) {
            try {
                is = StreamUtil.createInputStream(path.toString());
            } catch (Throwable ignored) {
                LogHelper.w("File " + path + " doesn't exist.");
            }
        }
        return is;
    }

    private OutputStream openOutputStream(boolean append) {
        OutputStream os = null;
        boolean isInit = FileUtil.ensureFolder(path.getParentPath());
        if (!isInit) {
            LogHelper.w("Create OutputStream of " + path + " failed, because of ensuring folder.");
        } else {
            try {
                os = StreamUtil.createOutputStream(path.toString(),append);
            } catch (Throwable e) {
                LogHelper.w("Create OutputStream of " + path + " failed.");
            }
        }
        return os;
    }

    @Override
    public OutputStream toAppendOutputStream() {
        return openOutputStream(true);
    }

    @Override
    public OutputStream toOutputStream() {
        return openOutputStream(false);
    }

    @Override
    public String toString() {
        return this.path.toString();
    }
}
