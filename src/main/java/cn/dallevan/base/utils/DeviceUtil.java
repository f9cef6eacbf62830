/*
 * Collects device and install facts, mostly through AppContextHelper's service accessors:
 * telephony identifiers, the Wi-Fi MAC, build strings, a persisted random UUID and the Android ID.
 * It also reports display size and orientation, RAM, external storage sizes and an install id.
 * Many methods first check the application context and return a fixed fallback such as "", "0", 0
 * or false when it is null. getInstallId falls back to getiNode on old platform levels.
 */
package cn.dallevan.base.utils;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

/**
 * 设备信息工具类
 */
public class DeviceUtil {

    /**
     * 获取设备唯一标识ID，即IMEI（国际移动设备识别码）
     */
    public static String getIMEI() {
        String result = "";

        // sometimes the context is null
        if (AppContextHelper.appContext()!=null) {
            try {
                result = AppContextHelper.telephonyManager().getDeviceId();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // getDeviceId can return null, so null is turned into "" and callers get a non-null
            // string whenever a context exists. An exception also leaves "".
            if(result == null) {
                result = "";
            }
        }

        return result;
    }

    /**
     * 获取设备MAC地址
     */
    public static String getMAC() {
        String result = "";

        // sometimes the context is null
        if (AppContextHelper.appContext()!=null) {

            try {
                WifiManager mWifiManager = AppContextHelper.wifiManager();
                // A missing WifiManager or connection info, or any exception, leaves the result at
                // "". Otherwise the result is whatever getMacAddress returns.
                WifiInfo mWifiInfo = mWifiManager == null ? null : mWifiManager.getConnectionInfo();
                if (mWifiInfo != null) {
                    result = mWifiInfo.getMacAddress();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return result;
    }

    /**
     * 获取设备型号
     */
    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * 获取设备OS版本，如4.1.2
     */
    public static String getSystemVersion(){
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取设备品牌
     */
    public static String getModelBrand() {
        return Build.BRAND;
    }

    /**
     * 获取本地UUID
     */
    public static String getUUID(){

        String result = "";
        if(AppContextHelper.appContext()==null)
            return result;

        // The UUID is generated once and stored under "uuid" in the private "dallevan" preferences.
        // It persists until the app data is cleared.
        SharedPreferences uuidPreference = AppContextHelper.appContext().getSharedPreferences("dallevan", Context
                .MODE_PRIVATE);

        // The first call generates a random UUID and commits it before returning. Every later call
        // finds the key and reads back the same value.
        if(uuidPreference.contains("uuid")){
            result = uuidPreference.getString("uuid", "");
        }else{
            result = UUID.randomUUID().toString();
            uuidPreference.edit().putString("uuid",result).commit();
        }

        return result;
    }

    /**
     * 获取设备IMSI
     */
    public static String getIMSI() {
        String result = "";
        if (AppContextHelper.appContext() != null) {
            try {
                // Unlike getIMEI, a null from getSubscriberId is returned as is. "" remains only
                // when the context is missing or the call throws.
                result = AppContextHelper.telephonyManager().getSubscriberId();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * 获取电话卡号码
     * @return 失败则为"0"
     */
    public static String getPhoneNumber() {
        // "0" comes only from a missing context; otherwise the value is whatever getLine1Number
        // gives, with no null check.
        return AppContextHelper.appContext() == null ? "0" : AppContextHelper.telephonyManager().getLine1Number();
    }

    /**
     * 获取AndroidId
     * @return 失败则为""
     */
    public static String getAndroidId() {
        if (AppContextHelper.appContext() == null) {
            return "";
        }
        String androidId = Settings.Secure.getString(
                AppContextHelper.contentResolver(),
                Settings.Secure.ANDROID_ID);
        // Settings.Secure.getString returns null when the key is absent; null is mapped to "",
        // matching the missing-context case.
        if (androidId == null) {
            androidId = "";
        }
        return androidId;
    }

    /**
     * 获取设备宽 （像素）
     * @return 失败则为0
     */
    public static int getDeviceWidth() {
        // Pixel width of the default display; 0 only when there is no context.
        return AppContextHelper.appContext() == null ? 0 : AppContextHelper.windowManager()
                .getDefaultDisplay().getWidth();
    }

    /**
     * 获取设备高（像素）
     * @return 失败则为0
     */
    public static int getDeviceHeight() {
        return  AppContextHelper.appContext() == null ? 0 : AppContextHelper.windowManager()
                .getDefaultDisplay().getHeight();
    }

    /**
     * 屏幕朝向是否为横屏
     *
     * @return is landscape
     */
    public static boolean isScreenL() {
        // The null check short-circuits, so resources() is read only when a context exists. Any
        // orientation other than landscape gives false.
        return AppContextHelper.appContext() != null
                && AppContextHelper.resources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 获取设备当前时间
     * @return yyyy-MM-dd_HHmmss
     */
    public static String getCurrentTime() {
        // A new formatter per call keeps SimpleDateFormat, which is not thread-safe, from being
        // shared. The fixed GMT+08:00 zone ignores the device's zone, so 06:00:00 UTC prints with
        // the time part 140000.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd_HHmmss");
        sDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        return sDateFormat.format(new Date());
    }

    /**
     * 获取App安装包安装时间
     *
     * @return 毫秒的时间戳，也用作安装包唯一id
     */
    @TargetApi(9)
    public static String getInstallId(){
        String ret = "";
        if (AppContextHelper.appContext() == null) {
            return ret;
        }
        // Only API levels above 9 read firstInstallTime; API 9 and below take the inode path.
        if (Build.VERSION.SDK_INT > 9){
            try {
                String packageName = AppContextHelper.appContext().getPackageName();
                // firstInstallTime is milliseconds since the epoch, written as a decimal string.
                // If the package lookup fails, "" is returned.
                ret  =  String.valueOf(AppContextHelper.appContext().getPackageManager().getPackageInfo(packageName, 0).firstInstallTime);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }else {
            // Uses the inode of the "lib" entry under StorageUtil.getDataPath() as the id. A
            // failed lookup yields the string "-1".
            ret = String.valueOf(getiNode(StorageUtil.getDataPath() + File.separator + "lib"));
        }
        return ret;
    }

    /**
     * 获取App安装包安装时间
     *
     * @return 毫秒的时间戳，也用作安装包唯一id
     */
    @TargetApi(9)
    public static String getInstallId(Context context) {
        String ret = "";
        // Same two branches as getInstallId(), but with the caller's context. That context is not
        // checked, so it must be non-null.
        if (Build.VERSION.SDK_INT > 9){
            try {
                String packageName = context.getPackageName();
                ret  =  String.valueOf(context.getPackageManager().getPackageInfo(packageName, 0).firstInstallTime);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }else {
            ret = String.valueOf(getiNode(StorageUtil.getDataPath() + File.separator + "lib"));
        }
        return ret;

    }

    /**
     * 调用系统隐藏的函数，获取文件的inode值
     *
     * @param path
     * @return the inode, -1 on failure
     */
    public static int getiNode(String path) {
        try {
            // Reaches the hidden FileUtils class and its nested FileStatus by reflection.
            // getFileStatus fills the FileStatus instance for the path and reports success as a
            // Boolean.
            Class<?> fileutils = Class.forName("android.os.FileUtils");
            Class<?> statclass = Class.forName("android.os.FileUtils$FileStatus");
            Method getFileStatus = fileutils.getMethod("getFileStatus", String.class, statclass);
            Object statInstance = statclass.newInstance();
            Object fileutilInstance = fileutils.newInstance();

            boolean retval = (Boolean) getFileStatus.invoke(fileutilInstance, path, statInstance);
            // Only a true result reads the public ino field; a false result or any reflective
            // failure falls through to -1.
            if (retval) {
                Field inoField = statclass.getField("ino");
                return inoField.getInt(statInstance);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        return -1;
    }

    /**
     * 设备总内存(单位 byte)
     *
     * @return the total memory, 0 below API 16
     */
    public static long getTotalMem() {
        long mem = 0;

        // MemoryInfo.totalMem exists from API 16, hence the version check. Below it, or without a
        // context, 0 is returned.
        if (AppContextHelper.appContext() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ActivityManager am = AppContextHelper.activityManager();
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(memoryInfo);
            mem = memoryInfo.totalMem;

        }

        return mem;
    }

    /**
     * 设备可用内存(单位 byte), 是一个浮动值
     *
     * @return the free memory, 0 below API 16
     */
    public static long getFreeMem() {

        long mem = 0;

        if (AppContextHelper.appContext() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ActivityManager am = AppContextHelper.activityManager();
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(memoryInfo);
            // Same MemoryInfo query as getTotalMem, reading availMem instead of totalMem.
            mem = memoryInfo.availMem;

        }

        return mem;

    }

    /**
     * 获取SIM卡序列号
     *
     * @return 失败则为"0"
     */
    public static String getSimSerialNumber() {
        // As with getPhoneNumber, "0" marks only a missing context; otherwise the telephony result
        // is returned without a null check.
        return AppContextHelper.appContext() == null ? "0" : AppContextHelper.telephonyManager().getSimSerialNumber();
    }

    /**
     * 获取SIM卡运营商名称
     *
     * @return 失败则为"0"
     */
    public static String getSimOperatorName() {
        return AppContextHelper.appContext() == null ? "0" : AppContextHelper.telephonyManager().getSimOperatorName();
    }

    public static long getSdTotalSize() {
        long total = 0;
        // Reports 0 when isSDCardMouted is false. Otherwise it measures the filesystem holding the
        // external storage directory.
        if (StorageUtil.isSDCardMouted()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            // getBlockSize and getBlockCount return int, but both are stored in longs first, so
            // the product is computed in long. For example, 4096 × 8,000,000 = 32,768,000,000
            // bytes, past the int limit.
            total = totalBlocks * blockSize;
        }
        return total;
    }

    public static long getSdAvailableSize() {
        long available = 0;
        if (StorageUtil.isSDCardMouted()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            // getAvailableBlocks counts blocks usable by apps, multiplied in long as in
            // getSdTotalSize.
            long availableBlocks = stat.getAvailableBlocks();
            available = availableBlocks * blockSize;
        }
        return available;
    }

}
