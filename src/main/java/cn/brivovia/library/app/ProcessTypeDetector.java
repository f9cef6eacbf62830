/*
 * Works out whether the current process is the main, :core or :channel process by matching its own
 * pid against ActivityManager's running-process list. getInstance creates the singleton and runs
 * detection; the boolean queries read the cached type, while getProcessName re-detects if the name
 * is still empty.
 */
package cn.brivovia.library.app;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.game.assistant.MainApp;

import java.util.List;

/**
 * 进程类型检测
 */
public class ProcessTypeDetector {

    private static final String DEFAULT_PROCESS_NAME = "";
    private static final int PROCESS_UNKNOWN = -1;
    private static final int PROCESS_MAIN = 1;
    private static final int PROCESS_CORE = 2;
    private static final int PROCESS_CHANNEL = 3;
    private static final String CORE_SUFFIX = ":core";
    private static final String CHANNEL_SUFFIX = ":channel";

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile ProcessTypeDetector instance = null;

    private int processType = PROCESS_UNKNOWN;
    private String processName = DEFAULT_PROCESS_NAME;

    public static ProcessTypeDetector getInstance(){
        if(instance == null){
            synchronized (ProcessTypeDetector.class){
                if(instance == null){
                    instance = new ProcessTypeDetector();
                    // Detection runs inside the lock, so the first caller pays for the
                    // ActivityManager query and later callers find the type already set.
                    instance.getProcessType();
                }
            }
        }
        return instance;
    }

    /**
     * 是否主进程
     */
    public boolean isMainProcess() {
        return processType == PROCESS_MAIN;
    }

    /**
     * 是否核心进程
     */
    public boolean isCoreProcess() {
        return processType == PROCESS_CORE;
    }

    /**
     * 是否channel进程
     */
    public boolean isChannelProcess() {
        return processType == PROCESS_CHANNEL;
    }

    /**
     * 获取进程类型
     */
    private int getProcessType() {
        // Only UNKNOWN triggers detection, so a failed lookup is retried on the next call while a
        // known type is not recomputed here.
        if (processType == PROCESS_UNKNOWN) {
            detectProcessType();
        }
        return processType;
    }

    /**
     * 获得进程名
     */
    public String getProcessName() {
        if (TextUtils.isEmpty(processName)) {
            getProcessType();
        }
        return processName;
    }

    /**
     * 进程类型检测
     */
    public int detectProcessType() {
        ActivityManager am = (ActivityManager) MainApp.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
        if (runningProcesses != null) {
            final int pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo ai : runningProcesses) {
                if (ai.pid == pid) {
                    processName = ai.processName;
                    // contains, not endsWith: a name such as app:core2 also counts as core, and
                    // core is checked before channel.
                    if (ai.processName.contains(CORE_SUFFIX)) {
                        processType = PROCESS_CORE;
                        return PROCESS_CORE;
                    } else if (ai.processName.contains(CHANNEL_SUFFIX)) {
                        processType = PROCESS_CHANNEL;
                        return PROCESS_CHANNEL;
                    }
                    // Any other name for this pid, including the plain package name, is treated as
                    // main.
                    processType = PROCESS_MAIN;
                    return PROCESS_MAIN;
                }
            }
        }
        // Reached when the list is null or has no entry for this pid; processName keeps its
        // previous value.
        processType = PROCESS_UNKNOWN;
        return PROCESS_UNKNOWN;
    }
}
