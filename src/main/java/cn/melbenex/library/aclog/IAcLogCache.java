/*
 * AcLogManager.commit calls add then size, and flushes once size reaches flushCount.
 */
package cn.melbenex.library.aclog;

/**
 * Buffer of committed entries in front of the persist store.
 */
public interface IAcLogCache {
    void add(String content);

    int size();

    /**
     * Moves the buffered entries into the persist store.
     */
    void flush();
}
