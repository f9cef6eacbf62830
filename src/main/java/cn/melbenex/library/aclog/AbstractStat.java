/*
 * Subclasses supply flush and send(count) together with the three intervals, returned in
 * milliseconds; the class holds no state of its own.
 */
package cn.melbenex.library.aclog;

/**
 * What AcLogStat drives on its schedule; intervals are in ms.
 */
public abstract class AbstractStat {
    public abstract void flush();

    /**
     * @param count entries to send per batch
     */
    public abstract void send(int count);

    public abstract int logFlushInterval();

    public abstract int highPrioritySendInterval();

    public abstract int lowPrioritySendInterval();
}
