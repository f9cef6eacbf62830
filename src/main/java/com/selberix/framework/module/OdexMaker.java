/*
 * Queues dex optimisation jobs and runs them on one worker thread. addTask packs the parent class
 * loader, output directory, source dex files and mark file into an Object array in that order,
 * which OdexMakerTask reads by index. The running flag, read and changed under this object's lock,
 * decides whether a new worker thread is started.
 */
package com.selberix.framework.module;

import com.selberix.framework.tools.Logger;

import java.io.File;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class OdexMaker {

    private static final String TAG = "ModuleOdexMaker";
    static final long TASK_INTERVAL = 3000L;
    float cpuThreshold = 0.6f;
    private static volatile OdexMaker instance;
    private Thread thread;
    boolean running;
    ConcurrentLinkedQueue<Object> taskQueue = new ConcurrentLinkedQueue<>();

    private OdexMaker() {
    }

    public static OdexMaker getInstance() {
        if (instance == null) {
            synchronized (OdexMaker.class) {
                if (instance == null) {
                    instance = new OdexMaker();
                }
            }
        }
        return instance;
    }

    /**
     *
     * @param infoClassLoader the father class loader
     * @param dexCacheDir output dir
     * @param needDeExList sources
     * @param markFile finished flag file
     */
    public synchronized void addTask(ClassLoader infoClassLoader, File dexCacheDir, List<File> needDeExList, File markFile) {
        // needDeExList must be non-empty, because its first file name is logged.
        Logger.debug(TAG, "makeOdex: add task,  " + needDeExList.get(0).getName());
        Object[] task = {infoClassLoader, dexCacheDir, needDeExList, markFile};
        taskQueue.offer(task);
        if(!running) {
            running = true;
            Logger.debug(TAG, "makeOdex: new Thread");
            thread = new Thread(new OdexMakerTask(this));
            thread.start();
        }

    }
}
