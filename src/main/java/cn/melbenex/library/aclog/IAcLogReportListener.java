/*
 * AcLogManager's own timeout can call onUploadFailed before the reporter answers.
 */
package cn.melbenex.library.aclog;

/**
 * Outcome of one upload; the core supplies the instance and counts only the first call.
 */
public interface IAcLogReportListener {
    void onUploadSuccess();

    void onUploadFailed(Exception e);
}
