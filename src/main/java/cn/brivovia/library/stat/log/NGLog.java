/*
 * A Logger subclass whose logException logs a Throwable at error level, which Logger prints as a
 * full stack trace.
 */
package cn.brivovia.library.stat.log;

/**
 * 同 Logger，另有 logException
 */
public class NGLog extends Logger {

    protected NGLog(String name) {
        super(name);
    }

    public static NGLog create(String name) {
        return new NGLog(name);
    }

    public void logException(Throwable throwable) {
        error(throwable);
    }
}
