/*
 * Reads the APK's zip comment on the first call and caches it. Later calls return the same string
 * without opening the file again.
 */
package cn.dallevan.base.utils.channel;

import android.content.Context;

import java.util.zip.ZipFile;

/**
 * The sub-channel id is written into the comment of the APK file by the packaging tool. It is
 * read once; "" when the APK carries none.
 */
public class SubChannelHelper {

    private static String sSubChannelId;

    /**
     * Synchronized so concurrent first calls read the APK only once. A cached "" is not null, so
     * an APK without a comment is not read twice.
     */
    public static synchronized String get(Context context) {
        if (sSubChannelId == null) {
            sSubChannelId = readApkComment(context);
        }
        return sSubChannelId;
    }

    private static String readApkComment(Context context) {
        ZipFile apk = null;
        try {
            apk = new ZipFile(context.getApplicationInfo().sourceDir);
            String comment = apk.getComment();
            // The comment is trimmed, so " 1001\n" gives "1001".
            return comment == null ? "" : comment.trim();
        } catch (Exception e) {
            // Any failure to open or read the APK maps to "", which then stays cached for the life
            // of the process.
            return "";
        } finally {
            if (apk != null) {
                try {
                    apk.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
