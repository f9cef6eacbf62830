/*
 * Package-wide download limits, held in one mutable singleton whose fields DownloadTask reads when
 * deciding on retries.
 */
package cn.uc.downloadlib.logic;

final class DownloadConfig {
    private static final DownloadConfig INSTANCE = new DownloadConfig();

    int maxRedirectCount = 5;

    /**
     * Failed connections are tried again this many times before the error is reported.
     */
    int maxRetryCount = 3;

    /**
     * Seconds; tryRecover multiplies by 1000 before scheduling, so 2 gives a 2000 ms wait.
     */
    int retryIntervalSeconds = 2;

    static DownloadConfig getInstance() {
        return INSTANCE;
    }
}
