/*
 * Exception carrying an int code that DownloadTask.fail copies into its error code; any other
 * exception type maps to 300 there.
 */
package cn.uc.downloadlib.logic;

public class DownloadException extends Exception {
    private final int code;

    public DownloadException(int code, String message) {
        super(message);
        this.code = code;
    }

    public DownloadException(int code, Exception cause) {
        // The message is taken from the cause, as Exception(Throwable) does.
        super(cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
