/*
 * Checked exception carrying a numeric code, which Downloader.onError hands to the listener as its
 * third argument.
 */
package cn.dallevan.downloadlib.logic;

class DownloadException extends Exception {
    final int code;

    DownloadException(int code, String message) {
        super(message);
        this.code = code;
    }

    DownloadException(int code, Exception cause) {
        super(cause);
        this.code = code;
    }
}
