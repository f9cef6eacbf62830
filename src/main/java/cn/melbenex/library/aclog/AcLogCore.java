/*
 * Adds alias methods over AcLogManager without changing behavior. start calls init, setCapacity
 * calls setRetention, setRetryCount calls setRetryLimit and getReport returns getReporter, while
 * the constructor passes all four parts straight through.
 */
package cn.melbenex.library.aclog;

/**
 * The same engine as AcLogManager under the names its other callers use.
 */
public class AcLogCore extends AcLogManager {

    public AcLogCore(IAcLogCache cache, IAcLogPersist persist, IAcLogReport reporter, IAcLogAppender appender) {
        super(cache, persist, reporter, appender);
    }

    public void start() {
        init();
    }

    public void setCapacity(int capacity) {
        setRetention(capacity);
    }

    public IAcLogReport getReport() {
        return getReporter();
    }

    public void setRetryCount(int retryCount) {
        setRetryLimit(retryCount);
    }
}
