/*
 * Holds a path in a StringBuilder that each operation edits in place and then normalizes: runs of
 * separators collapse to one, and a trailing separator is dropped unless the path is just the
 * root, which is the only case where isDirectory stays true. Appending, setting and resolving all
 * go through appendSegment, and parent lookups strip the last segment.
 */
package cn.dallevan.base.file;

import android.text.TextUtils;

import java.io.File;

/**
 * 文件路径
 */
public class FilePath {
    protected StringBuilder path = new StringBuilder();
    private StringBuilder rawPath =   new StringBuilder();

    private boolean isDirectory;

    public FilePath(FilePath path) {
        this.path.append(path.path);
        this.isDirectory = path.isDirectory;
    }

    public FilePath(String path) {
        if (!TextUtils.isEmpty(path)) {
            this.path.append(path);
            normalize();
        }
    }

    public FilePath clear(){
        if(this.path.length() > 0){
            this.path.delete(0,this.path.length());
            this.isDirectory = false;
        }
        return this;
    }

    /**
     * Goes through append on an empty path, which adds a leading separator, so setPath("a") gives
     * "/a" while new FilePath("a") gives "a".
     */
    public FilePath setPath(String path){
        clear();
        append(path);
        normalize();
        return this;
    }

    private void normalize() {
        int len = path.length();

        //Remove duplicate adjacent slashes .
        //Remove all the end slashes .
        boolean lastOneIsNotSlash = true;
        // Scanning from the end keeps the indices still to be visited stable while deleting; the
        // first separator of each run is kept, so "a//b/" becomes "a/b/".
        for (int i = len - 1; i >= 0; --i) {
            char c = path.charAt(i);
            if (c == File.separatorChar && lastOneIsNotSlash) {
                lastOneIsNotSlash = false;
                continue;
            }
            if (c == File.separatorChar) {
                path.deleteCharAt(i);
                continue;
            }
            lastOneIsNotSlash = true;
        }
        this.isDirectory = endsWithSeparator(path);
        // Here "a/b/" ends as "a/b", while "/" is left whole with isDirectory true.
        if(this.isDirectory && path.length() > 1){
            path.deleteCharAt(path.length() - 1);
            this.isDirectory = false;
        }
    }

    private boolean endsWithSeparator(StringBuilder sb){
        return sb.length() > 0 && (sb.length() - 1 == sb.lastIndexOf(File.separator));
    }

    private StringBuilder stripLastSegment(StringBuilder path) {
        int i = 0, len = path.length();
        if (len == 0 || (len == 1 && File.separatorChar == path.charAt(0))) {
            return path;
        }
        i = len - 1;
        for (; i >= 0; --i) {
            // The last character is skipped as a split point; for "a/b/c" the loop stops at index
            // 3 and the delete below leaves "a/b".
            if (path.charAt(i) == File.separatorChar && i != len - 1) {
                break;
            }
        }
        // No separator found: the whole path is cleared
        if (i < 0) {
            i = len - 1;
        }
        // Deleting from 0 empties the path both when no separator exists and when the only one is
        // at index 0, so "a" and "/a" both become empty.
        return path.delete(i == len - 1 ? 0 : i, len);
    }

    private FilePath toParent(){
        stripLastSegment(path);
        return this;
    }

    private FilePath appendSegment(StringBuilder segment){
        if(segment == null || segment.length() == 0){
            return this;
        }

        // The root already ends with a separator; an empty path does not count as one, so
        // appending "a" to it gives "/a".
        if (!this.isDirectory && segment.charAt(0) != File.separatorChar) {
            path.append(File.separator);
        }
        this.path.append(segment);
        normalize();
        return this;
    }

    /**
     * Appends this path onto fp and takes over fp's buffer, so the result is fp followed by this
     * path: with this "b/c", resolve("a") gives "a/b/c".
     */
    private FilePath copyFrom(FilePath fp){
        fp.appendPath(this);
        this.path = fp.path;
        this.isDirectory = fp.isDirectory;
        return this;
    }

    public FilePath append(String path) {
        if (this.rawPath == null) {
            rawPath = new StringBuilder(path);
        } else {
            rawPath.delete(0,rawPath.length()).append(path);
        }

        return appendSegment(new StringBuilder(path));
    }

    public FilePath appendPath(FilePath path) {
        return appendSegment(path.path);
    }

    public FilePath resolve(String path){
        return copyFrom(new FilePath(path));
    }

    public FilePath resolve(FilePath path){
        return copyFrom(new FilePath(path));
    }

    public String getParentPath() {
        return path.length() == 0 ? "" : stripLastSegment(new StringBuilder(path)).toString();
    }

    public FilePath getParent(){
        return new FilePath(this).toParent();
    }

    @Override
    public String toString() {
        return this.path.toString();
    }

    @Override
    public boolean equals(Object object) {
        // Compares normalized text, so a String only matches in normalized form: "a/b/" never
        // equals the path "a/b".
        boolean equals = false;
        if(object != null){
            if(object instanceof String){
                equals = toString().equals(object);
            }else if(object instanceof FilePath){
                equals = toString().equals(((FilePath)object).toString());
            }
        }
        return equals;
    }
}
