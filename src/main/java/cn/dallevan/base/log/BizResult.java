/*
 * Maps each result to its uploaded integer; EXCEPTION uploads 2, a value the H5 pages do not send.
 */
package cn.dallevan.base.log;

/**
 * Result of a stat record; the code is uploaded as bizResult (H5 pages send 1, 0 or 99).
 */
public enum BizResult {
    SUCCESS(1),
    FAIL(0),
    EXCEPTION(2),
    NONE(99);

    private final int code;

    BizResult(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
