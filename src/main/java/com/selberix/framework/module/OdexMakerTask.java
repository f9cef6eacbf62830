/*
 * Worker loop for OdexMaker that drains its task queue, optimising each job's dex files when CPU
 * usage is low enough and sleeping TASK_INTERVAL between passes.
 */
package com.selberix.framework.module;

import com.selberix.framework.tools.CpuUsageMonitor;
import com.selberix.framework.tools.FileUtils;
import com.selberix.framework.tools.Logger;
import com.selberix.framework.tools.dex.DexOptimizer;

import java.io.File;
import java.util.List;

class OdexMakerTask implements Runnable {

    final OdexMaker maker;

    OdexMakerTask(OdexMaker maker) {
        this.maker = maker;
    }

    @Override
    public void run() {
        Object[] task;

        while (!maker.taskQueue.isEmpty()) {
            // peek leaves the task queued, so a job skipped for high CPU usage is retried on the
            // next pass after the sleep.
            task = (Object[]) maker.taskQueue.peek();

            // check dex is optimized
            File dexMark = (File) task[3];
            File dexCacheDir = (File) task[1];
            String logSuccessFileName = dexCacheDir.getAbsolutePath()
                    + File.separator + "mof";
            // A job counts as done only when both its mark file and the mof file in its cache dir
            // exist; it is then dropped without sleeping.
            if (dexMark.exists() && new File(logSuccessFileName).exists()) {
                maker.taskQueue.remove(task);
                continue;
            }

            // check cpu
            float cpuBusy = CpuUsageMonitor.getCpuUsageRatio();
            if (cpuBusy <= maker.cpuThreshold) {
                // Removed before optimising, so a job that throws is not retried and gets no mof
                // file.
                maker.taskQueue.remove(task);
                try {
                    Logger.debug("ModuleOdexMaker", "ModuleLoader makeOdex: " + ((List<File>) task[2]).get(0).getName());
                    DexOptimizer.optimize(
                            (ClassLoader) task[0],
                            dexCacheDir,
                            (List<File>) task[2]
                    );
                    // Written only after optimize returns normally, which lets later passes skip
                    // this job.
                    FileUtils.createFile(logSuccessFileName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            try {
                Thread.sleep(OdexMaker.TASK_INTERVAL);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Cleared only when the queue is still empty under addTask's lock, so the next addTask
        // starts a new thread and a task added as the loop ended is worked on here.
        boolean more;
        synchronized (maker) {
            more = !maker.taskQueue.isEmpty();
            maker.running = more;
        }
        if (more) {
            run();
        }
    }
}
