/*
 * AcLogManager calls only the collection form, one batch and one listener per call.
 */
package cn.melbenex.library.aclog;

import java.util.Collection;

/**
 * Sends stored entries to a server.
 */
public interface IAcLogReport {
    void upload(String content, IAcLogReportListener listener);

    void upload(Collection<String> contents, IAcLogReportListener listener);
}
