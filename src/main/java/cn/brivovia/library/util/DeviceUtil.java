/*
 * Collects device facts: phone identifiers, MAC and IP address, screen size, memory, CPU and
 * storage. Each getter reads one platform service or system file. Most fall back to an empty
 * string or 0 when the value is unavailable or access is denied.
 */
package cn.brivovia.library.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 设备信息
 */
public class DeviceUtil {

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Needs READ_PHONE_STATE; a null id, as on a device without telephony, becomes an
            // empty string.
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            // 没有权限，或系统不再向应用提供
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImsi(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm.getSubscriberId();
            // Same fallbacks as getImei.
            return imsi == null ? "" : imsi;
        } catch (SecurityException e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getMacAddress(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm.getConnectionInfo();
        // Unlike getImei this is not wrapped in a try, so a SecurityException reaches the caller;
        // a null value becomes an empty string.
        return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
    }

    /**
     * 第一个非回环的 IPv4 地址
     */
    public static String getIpAddress(Context context) {
        try {
            // Interfaces and addresses are walked in enumeration order, so with several networks
            // up the first listed wins; IPv6 addresses are skipped.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // 无网卡信息
        }
        return "";
    }

    /**
     * 宽x高，单位像素
     */
    public static String getScreenResolution(Context context) {
        // Resource display metrics can leave out system decoration areas, so this may be smaller
        // than the real size below.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    public static int getRealScreenWidth(Context context) {
        return getRealMetrics(context).widthPixels;
    }

    public static int getRealScreenHeight(Context context) {
        return getRealMetrics(context).heightPixels;
    }

    private static DisplayMetrics getRealMetrics(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics includes areas such as the navigation bar.
        wm.getDefaultDisplay().getRealMetrics(dm);
        return dm;
    }

    /**
     * 总内存，字节
     */
    public static long getTotalMemory(Context context) {
        // totalMem is the memory the kernel can reach, which can be below the installed RAM.
        return getMemoryInfo(context).totalMem;
    }

    /**
     * 可用内存，字节
     */
    public static long getFreeMemory(Context context) {
        return getMemoryInfo(context).availMem;
    }

    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info;
    }

    public static int getCpuCores() {
        // This counts processors available to the VM, which can be fewer than the physical cores
        // when some are offline.
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * cpu 最高频率，kHz；读不到时为 0
     */
    public static long getCpuFrequency() {
        // readFirstLine gives null when the file cannot be read, and toLong turns that into 0;
        // e.g. "1804800" gives 1804800 kHz.
        return ConvertUtil.toLong(readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"));
    }

    /**
     * /proc/meminfo 中的 MemTotal，字节；读不到时为 0
     */
    public static long getTotalRam() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/meminfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    // Non-digits are stripped and kB converted to bytes: "MemTotal:  3841000 kB"
                    // gives 3841000 * 1024.
                    return ConvertUtil.toLong(line.replaceAll("\\D+", "")) * 1024;
                }
            }
        } catch (Exception e) {
            // 无法读取
        } finally {
            // This also runs on the early return above, so the reader is always closed.
            StreamUtil.closeQuietly(reader);
        }
        return 0;
    }

    /**
     * 外部存储总大小，字节；不可用时为 0
     */
    public static long getExternalStorage() {
        // Returning early keeps StatFs from being called on a storage path that is not available.
        if (!FileUtil.isExternalStorageAvailable()) {
            return 0;
        }
        return getTotalSize(Environment.getExternalStorageDirectory());
    }

    /**
     * 内部存储总大小，字节
     */
    public static long getInternalStorage() {
        return getTotalSize(Environment.getDataDirectory());
    }

    /**
     * If either part reads 0, the result is just the other part.
     */
    public static long getTotalStorage() {
        return getInternalStorage() + getExternalStorage();
    }

    private static long getTotalSize(File dir) {
        try {
            StatFs statFs = new StatFs(dir.getPath());
            // The long getters keep large volumes from overflowing: 1,000,000 blocks of 4096 bytes
            // give 4,096,000,000.
            return statFs.getBlockCountLong() * statFs.getBlockSizeLong();
        } catch (Exception e) {
            // StatFs throws on a path it cannot read, and that is reported as 0.
            return 0;
        }
    }

    private static String readFirstLine(String path) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path));
            // Only the first line is read; an empty file gives null.
            return reader.readLine();
        } catch (Exception e) {
            return null;
        } finally {
            StreamUtil.closeQuietly(reader);
        }
    }
}
