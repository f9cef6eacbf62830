/*
 * Supplies the extra key and value pairs that AcLogEntry writes into each upload.
 */
package cn.melbenex.library.aclog;

/**
 * Common fields added to every entry's default content. appenderKeySets may return null.
 */
public interface IAcLogAppender {
    String[] appenderKeySets();

    String getAppenderValue(String key);
}
