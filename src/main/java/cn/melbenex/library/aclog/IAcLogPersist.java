/*
 * Holds entries between cache and upload. AcLogManager reads batches with query, removes them with
 * delete or markFailed, and bounds the store through deleteOlderThan, trim, getCount and getSize.
 */
package cn.melbenex.library.aclog;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Stored entries, oldest first.
 */
public interface IAcLogPersist {
    int getCount();

    void close();

    void insert(List<String> contents);

    /**
     * Up to limit entries, oldest first, keyed by id.
     */
    Map<Long, String> query(int limit);

    void delete(Collection<Long> ids);

    /**
     * Counts one more failed upload for ids and drops those that failed more than retryLimit times.
     */
    void markFailed(Collection<Long> ids, int retryLimit);

    /**
     * Time is in ms since the epoch, as AcLogManager passes it.
     */
    void deleteOlderThan(long time);

    /**
     * Drops the oldest entries beyond maxCount.
     */
    void trim(int maxCount);

    /**
     * Size of the store in bytes.
     */
    long getSize();
}
