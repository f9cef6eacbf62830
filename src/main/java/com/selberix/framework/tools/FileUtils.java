/*
 * Static file helpers built on java.io and Properties: key/value access to properties files, and
 * copying, deleting, reading and writing whole files. Most helpers log an IOException with the
 * file name and return null, false or nothing instead of throwing; only copyFile passes it on.
 */
package com.selberix.framework.tools;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class FileUtils {

    private static final String TAG = "FileUtils";

    /**
     * The value of the key in a key/value (properties) file, or null when the file or key is
     * missing.
     */
    public static String readValue(File file, String key) {
        Properties properties = new Properties();
        try {
            InputStream input = new FileInputStream(file);
            try {
                properties.load(input);
            } finally {
                input.close();
            }
        } catch (IOException e) {
            Log.w(TAG, "readValue " + file, e);
            return null;
        }
        // A missing file fails as an IOException and returns null above; a file without the key
        // returns null here too.
        return properties.getProperty(key);
    }

    /**
     * Sets the key in a key/value file and keeps its other keys.
     */
    public static void writeValue(File file, String key, String value) {
        Properties properties = new Properties();
        try {
            // Existing keys are loaded first so that store rewrites the whole file with them plus
            // the new value; a missing file starts empty. Example: a file holding a=1, given b=2,
            // ends with a=1 and b=2.
            if (file.exists()) {
                InputStream input = new FileInputStream(file);
                try {
                    properties.load(input);
                } finally {
                    input.close();
                }
            }
            properties.setProperty(key, value);
            // Opening the output stream truncates the file, so its old content is gone even if
            // store then fails.
            OutputStream output = new FileOutputStream(file);
            try {
                properties.store(output, null);
            } finally {
                output.close();
            }
        } catch (IOException e) {
            Log.w(TAG, "writeValue " + file, e);
        }
    }

    /**
     * A marker is a key/value file.
     */
    public static void writeMarker(File file, String key, String value) {
        writeValue(file, key, value);
    }

    public static void createFile(String path) {
        try {
            // createNewFile leaves an existing file as it is and returns false; a missing parent
            // dir gives an IOException that is only logged.
            new File(path).createNewFile();
        } catch (IOException e) {
            Log.w(TAG, "createFile " + path, e);
        }
    }

    /**
     * Deletes a file, or a directory with everything in it.
     */
    public static void deleteFile(File file) {
        // listFiles is null for a plain file or a missing path, which ends the recursion; children
        // go first because only an empty directory can be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    public static void copyFile(File src, File destDir, String destName) throws IOException {
        InputStream input = new FileInputStream(src);
        try {
            // The destination is created or truncated inside destDir, which must already exist;
            // both streams are closed even when copying fails.
            OutputStream output = new FileOutputStream(new File(destDir, destName));
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = input.read(buffer)) != -1) {
                    output.write(buffer, 0, count);
                }
            } finally {
                output.close();
            }
        } finally {
            input.close();
        }
    }

    /**
     * The whole file, or null when it cannot be read.
     */
    public static byte[] readBytes(File file) {
        try {
            InputStream input = new FileInputStream(file);
            try {
                // Sized from the length at open time; the loop keeps reading because one read may
                // return fewer bytes than asked for.
                byte[] data = new byte[(int) file.length()];
                int offset = 0;
                int count;
                while (offset < data.length && (count = input.read(data, offset, data.length - offset)) != -1) {
                    offset += count;
                }
                return data;
            } finally {
                input.close();
            }
        } catch (IOException e) {
            Log.w(TAG, "readBytes " + file, e);
            return null;
        }
    }

    /**
     * Replaces the file's content; false when it cannot be written.
     */
    public static boolean writeBytes(String path, byte[] data) {
        try {
            OutputStream output = new FileOutputStream(path);
            try {
                output.write(data);
            } finally {
                output.close();
            }
            return true;
        } catch (IOException e) {
            Log.w(TAG, "writeBytes " + path, e);
            return false;
        }
    }
}
