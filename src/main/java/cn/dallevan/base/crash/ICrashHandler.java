/*
 * Lets code that creates threads take its crash handler from one supplier.
 */
package cn.dallevan.base.crash;

/**
 * Gives the uncaught-exception handler that SDK threads are to use.
 */
public interface ICrashHandler {

    Thread.UncaughtExceptionHandler getUncaughtExceptionHandler();
}
