/*
 * Static entry points for running work in four places: on an executor obtained from ThreadPools,
 * through the TaskDispatcher singleton, on a two-thread scheduled executor, or on the main thread
 * through a Handler. Each executor and the handler is created on first use by a synchronized
 * ensure method. shutdown drops both executors, so the next call that needs one creates it again.
 * When the debug configuration is on, the traced variants name each task after its caller.
 */
package cn.brivovia.library.thread;

import android.os.Handler;
import android.os.Looper;

import cn.brivovia.library.config.EnvConfig;
import cn.brivovia.library.thread.pool.ThreadPools;
import cn.brivovia.library.thread.task.CallableWrapper;
import cn.brivovia.library.thread.task.NamedCallable;
import cn.brivovia.library.thread.task.PriorityRunnable;
import cn.brivovia.library.thread.task.TaskDispatcher;
import cn.brivovia.library.thread.task.TimedRunnable;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 异步线程池
 *
 */
public class ThreadPool {

    private static ExecutorService ioExecutor = null;
    private static ScheduledThreadPoolExecutor scheduledExecutor = null;
    private static Handler mainHandler = null;

    public static void execute(PriorityRunnable command) {
        ensureIoExecutor();

        TaskDispatcher.getInstance().submit(command);
    }

    public static void executeTraced(PriorityRunnable command) {
        ensureIoExecutor();
        attachCallerTrace(command);

        TaskDispatcher.getInstance().submit(command);
    }

    private static void attachCallerTrace(PriorityRunnable command) {
        if (EnvConfig.getInstance().isDebug()) {
            // The name comes from a frame a fixed depth up the current thread's stack, formatted
            // as class[method][line], for example Foo[load][42].
            StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
            if (stacks.length > 3) {
                StackTraceElement caller = stacks[4];
                command.setName(String.format("%s[%s][%d]", caller.getClassName(), caller.getMethodName(), caller.getLineNumber()));
            }
        }
    }

    public static <T> Future<T> submit(NamedCallable<T> task) {
        ensureIoExecutor();
        return ioExecutor.submit(new CallableWrapper<T>(task));
    }

    public static <T> FutureTask<T> submitTraced(PriorityRunnable task) {
        ensureIoExecutor();
        attachCallerTrace(task);
        // The returned future is cast to FutureTask, which TaskExecutorJob.start keeps so that
        // cancel can stop the task.
        return (FutureTask<T>) ioExecutor.submit(task);
    }

    public static ScheduledFuture<?> schedule(long delayMillis, Runnable runnable) {
        ensureScheduledExecutor();
        return scheduledExecutor.schedule(runnable, delayMillis, TimeUnit.MILLISECONDS);
    }

    public static void postDelayed(long delayMillis, PriorityRunnable runnable) {
        ensureMainHandler();

        // Unlike post, both main-thread posts of a PriorityRunnable wrap it in TimedRunnable
        // before queuing.
        mainHandler.postDelayed(new TimedRunnable(runnable), delayMillis);
    }

    public static void post(Runnable runnable) {
        ensureMainHandler();
        mainHandler.post(runnable);
    }

    public static void postToMainThread(PriorityRunnable command) {
        ensureMainHandler();
        mainHandler.post(new TimedRunnable(command));
    }

    /**
     * This is synchronized so that two threads racing on first use cannot each create a handler;
     * the two ensure methods below work the same way.
     */
    private static synchronized void ensureMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
    }

    private static synchronized void ensureIoExecutor() {
        if (ioExecutor == null) {
            ioExecutor = ThreadPools.getExecutor();
        }
    }

    private static synchronized void ensureScheduledExecutor() {
        if (scheduledExecutor == null) {
            scheduledExecutor = new ScheduledThreadPoolExecutor(2);
        }
    }

    /**
     * The main handler is not reset. After this, any call that needs an executor creates a new
     * one, including a fresh two-thread scheduled executor.
     */
    public static void shutdown() {
        if (ioExecutor != null) {
            ThreadPools.shutdownExecutor();
            ioExecutor = null;
        }
        if (scheduledExecutor != null) {
            scheduledExecutor.shutdown();
            scheduledExecutor = null;
        }
    }

    public static Executor getExecutor() {
        // This goes straight to ThreadPools without setting ioExecutor, so shutdown does not see
        // an executor obtained only through this method.
        return ThreadPools.getExecutor();
    }
}
