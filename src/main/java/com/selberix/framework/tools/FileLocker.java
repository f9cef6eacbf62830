/*
 * Holds an exclusive lock on a file through the channel of a FileOutputStream. The constructor
 * opens the file, creating it or truncating its contents. acquire takes the lock, and close
 * releases it and closes the stream. After close, or if opening failed, stream is null and acquire
 * always returns false.
 */
package com.selberix.framework.tools;

import java.io.FileOutputStream;
import java.nio.channels.FileLock;

/**
 * 该接口用于对指定文件进行加锁/解锁
 */
public class FileLocker {
    private FileOutputStream stream;
    private FileLock lock;

    public FileLocker(String filename) {
        try {
            stream = new FileOutputStream(filename);
        } catch (Throwable e) {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Throwable ex) {
                    ex.printStackTrace();
                } finally {
                    stream = null;
                }
            }
        }
    }

    /**
     * 文件加锁
     *
     * @param blocking 是否是阻塞模式
     * @return 加锁是否成功
     */
    public synchronized boolean acquire(boolean blocking) {
        // A lock already held counts as success without locking again.
        boolean acquireSuccess = (lock != null);
        if (stream != null && !acquireSuccess) {
            try {
                // lock() waits for other processes. tryLock() returns null when another process
                // holds the lock, which yields false. A second lock on the same file within this
                // process makes the channel throw, so acquire returns false.
                lock = blocking ? stream.getChannel().lock() : stream.getChannel().tryLock();
            } catch (Throwable e) {
                if (lock != null) {
                    try {
                        lock.release();
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                    } finally {
                        lock = null;
                    }
                }
                e.printStackTrace();
            }
            acquireSuccess = (lock != null);
        }
        return acquireSuccess;
    }

    /**
     * 关闭文件，并解锁
     */
    public synchronized void close() {
        if (stream != null) {
            // The lock is released before the stream is closed. Because stream becomes null,
            // acquire can no longer succeed on this instance.
            releaseLock();
            try {
                stream.close();
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                stream = null;
            }
        }
    }

    /**
     * 文件解锁
     */
    private synchronized void releaseLock() {
        if (lock != null) {
            try {
                lock.release();
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                lock = null;
            }
        }
    }
}
