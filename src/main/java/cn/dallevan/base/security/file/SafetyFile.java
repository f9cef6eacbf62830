/*
 * Pairs a LocalFile with an MD5 hash stored in Prefs.OF_VER. write saves the data and then records
 * its hash; read loads the data and refuses it unless the two hashes match. The stored hash is the
 * only link, so a file written by other means makes later reads throw until write runs again.
 */
package cn.dallevan.base.security.file;

import cn.dallevan.base.file.LocalFile;
import cn.dallevan.base.stream.StreamUtil;
import cn.dallevan.base.utils.pref.Prefs;

import java.io.IOException;
import java.security.MessageDigest;

/**
 * A local file whose MD5 is kept in the SDK's version prefs under md5PrefKey, so a file changed
 * behind the SDK's back (or left by another SDK version) is not read.
 */
public class SafetyFile {

    private final LocalFile file;
    private final String md5PrefKey;

    public SafetyFile(LocalFile file, String md5PrefKey) {
        this.file = file;
        this.md5PrefKey = md5PrefKey;
    }

    /**
     * Throws when the file is missing or its MD5 is not the one stored at the last write.
     */
    public byte[] read() throws Exception {
        byte[] data = StreamUtil.readAndClose(file.toInputStream());
        if (data == null) {
            throw new IOException("cannot read " + file);
        }
        if (!md5(data).equals(Prefs.OF_VER.get(md5PrefKey, ""))) {
            throw new IOException("md5 mismatch: " + file);
        }
        return data;
    }

    public void write(byte[] data) throws Exception {
        if (!StreamUtil.writeAndClose(data, file.toOutputStream())) {
            throw new IOException("cannot write " + file);
        }
        // The hash is stored only after the write succeeds. If the process stops between the two
        // steps, the next read throws a mismatch.
        Prefs.OF_VER.put(md5PrefKey, md5(data));
    }

    private static String md5(byte[] data) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(data);
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            // %02x renders a byte as two hex digits, with negative bytes wrapped into 0 to 255: -1
            // gives "ff" and 10 gives "0a". The 16 digest bytes make 32 characters.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
