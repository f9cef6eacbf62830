/*
 * Sends each runnable to the executor from ThreadPools.getExecutor.
 */
package cn.melbenex.library.thread;

import cn.melbenex.library.thread.pool.ThreadPools;

/**
 * Hands a runnable to the shared pool.
 */
public class RunnableExecutor {
    public static void execute(Runnable runnable) {
        ThreadPools.getExecutor().execute(runnable);
    }
}
