/*
 * Estimates this process's share of CPU time. It reads total jiffies from the first line of
 * /proc/stat and this process's jiffies from /proc/<pid>/stat, once before and once after a 360 ms
 * sleep. It returns the process delta divided by the total delta. For example, 9 process jiffies
 * over 36 total gives 0.25.
 */
package com.selberix.framework.tools;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class CpuUsageMonitor {

    /**
     * 获取当前cpu的使用率
     */
    public static float getCpuUsageRatio() {
        long totalTimeBefore = getTotalCpuTime();
        long processTimeBefore = getProcessCpuTime();
        try {
            // An interrupted sleep is ignored, and sampling continues over a shorter window.
            Thread.sleep(360);
        } catch (Exception e) {
        }

        long totalTimeAfter = getTotalCpuTime();
        long processTimeAfter = getProcessCpuTime();
        // Float division: a zero total delta yields NaN or Infinity rather than throwing.
        return (float) (processTimeAfter - processTimeBefore) / (totalTimeAfter - totalTimeBefore);
    }


    /**
     * 获取系统总cpu使用时间
     */
    public static long getTotalCpuTime() {
        String[] cpuInfos = null;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/stat")), 1000);
            String load = reader.readLine();
            reader.close();
            if (load != null) {
                cpuInfos = load.split(" ");
            }

        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // The line starts "cpu" followed by two spaces, so splitting on one space leaves index 1
        // empty. Indices 2 to 8 are therefore user, nice, system, idle, iowait, irq and softirq. A
        // failed read returns 0.
        return cpuInfos == null ? 0 : (Long.parseLong(cpuInfos[2])
                + Long.parseLong(cpuInfos[3]) + Long.parseLong(cpuInfos[4])
                + Long.parseLong(cpuInfos[6]) + Long.parseLong(cpuInfos[5])
                + Long.parseLong(cpuInfos[7]) + Long.parseLong(cpuInfos[8]));
    }

    /**
     * 获取当前进程cpu使用时间
     */
    public static long getProcessCpuTime() {
        String[] cpuInfos = null;
        try {
            int pid = android.os.Process.myPid();
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + pid + "/stat")), 1000);
            String load = reader.readLine();
            reader.close();
            if (load != null) {
                cpuInfos = load.split(" ");
            }

        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // Zero-based 13 to 16 are utime, stime, cutime and cstime in the per-process stat line. A
        // failed read returns 0.
        return cpuInfos == null ? 0 : (Long.parseLong(cpuInfos[13]) + Long.parseLong(cpuInfos[14])
                + Long.parseLong(cpuInfos[15]) + Long.parseLong(cpuInfos[16]));
    }
}
