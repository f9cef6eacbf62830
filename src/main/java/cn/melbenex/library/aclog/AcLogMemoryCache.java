/*
 * Holds committed entries in memory until flush moves them to the persist store in one insert.
 */
package cn.melbenex.library.aclog;

import java.util.ArrayList;
import java.util.List;

public class AcLogMemoryCache implements IAcLogCache {
    private final IAcLogPersist persist;
    private final List<String> buffer = new ArrayList<>();

    public AcLogMemoryCache(IAcLogPersist persist) {
        this.persist = persist;
    }

    @Override
    public void add(String content) {
        synchronized (buffer) {
            buffer.add(content);
        }
    }

    @Override
    public int size() {
        synchronized (buffer) {
            return buffer.size();
        }
    }

    @Override
    public void flush() {
        List<String> contents;
        synchronized (buffer) {
            if (buffer.isEmpty()) {
                return;
            }
            // Copies and clears under the lock, then inserts outside it, so adds are not blocked
            // by the store write; an empty buffer skips insert.
            contents = new ArrayList<>(buffer);
            buffer.clear();
        }
        persist.insert(contents);
    }
}
