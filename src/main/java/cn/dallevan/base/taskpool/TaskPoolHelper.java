/*
 * Forwards to TaskPool.setCrashHandler; threads the pool already made keep their earlier handler.
 */
package cn.dallevan.base.taskpool;

import cn.dallevan.base.crash.ICrashHandler;

/**
 * Sets the crash handler of the task pool's threads.
 */
public class TaskPoolHelper {

    public static void setCrashHandler(ICrashHandler crashHandler) {
        TaskPool.setCrashHandler(crashHandler);
    }
}
