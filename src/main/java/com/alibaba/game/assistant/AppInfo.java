/*
 * Gathers app and install metadata through static lookups, most of them cached in static fields on
 * first use. The channel id takes the longest path: getChannelId tries a stored encrypted value,
 * then a JSON config file on external storage tied to the channel game id and install time, then
 * channel data in the APK, then an assets file, then a string resource, and stores any non-empty
 * result encrypted. Other getters read string resources through the given Context or
 * MainApp.getInstance(), and three "book" values are read from and written to PrefsManager.
 */
package com.alibaba.game.assistant;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import cn.brivovia.library.security.CipherUtil;
import cn.brivovia.library.security.CryptoUtil;
import cn.brivovia.library.security.SecureCodec;
import cn.brivovia.library.stat.log.Logger;
import cn.brivovia.library.storage.sp.PrefsManager;
import cn.brivovia.library.util.DeviceIdUtil;
import cn.brivovia.library.util.FileUtil;
import cn.brivovia.library.util.StorageUtil;

import com.selberix.yzb.channel.sdk.ChannelReader;
import com.selberix.yzb.channel.sdk.ChannelResult;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.json.JSONObject;

public final class AppInfo {

    /**
     * Null until the first successful lookup.
     */
    private static String versionName;

    /**
     * 获取当前应用版本名
     *
     * @return 版本名
     */
    public static String getVersionName(Context context) {
        // The lookup runs only while the cache is null and a context is given.
        if (versionName == null && context != null) {
            PackageManager pm = context.getPackageManager();
            try {
                PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
                versionName = packageInfo.versionName;
            } catch (Exception e) {
                log.debug(e);
                return "unknown version";
            }
        }
        // A null or empty name becomes an empty string. Because the cache test above checks only
        // for null, that empty value is then kept, and later calls skip the lookup even when given
        // a context.
        if (TextUtils.isEmpty(versionName)) {
            versionName = "";
        }
        return versionName;
    }

    /**
     * Cached as decimal text, so a versionCode of 15 becomes "15". It stays null, and null is
     * returned, when the context is null or the lookup fails.
     */
    private static String versionCode;

    /**
     * 获取当前应用版本号
     *
     * @return 版本号
     */
    public static String getVersionCode(Context context) {
        if (versionCode == null && context != null) {
            PackageManager pm = context.getPackageManager();
            try {
                PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
                versionCode = String.valueOf(packageInfo.versionCode);
            } catch (Exception e) {
                log.debug(e);
            }
        }
        return versionCode;
    }

    /**
     * Returns milliseconds since the epoch, or -1 when the package cannot be found. Before
     * GINGERBREAD it falls back to the APK file's last-modified time. readChannelFromConfig
     * compares this value with the stored installTime.
     */
    @SuppressLint("NewApi")
    public static long getInstallTime(Context context) {
        long installTime = -1;
        PackageManager pm = context.getPackageManager();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
                installTime = packageInfo.firstInstallTime;
            } else {
                ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), 0);
                String appFile = appInfo.sourceDir;
                installTime = new File(appFile).lastModified();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return installTime;
    }

    private static final Logger log = Logger.getLogger(AppInfo.class.getName());
    private static final String UNKNOWN = "unknown";

    private static String extraFlag;
    private static String channelId;
    /**
     * Serialises the slow channel lookup. A thread that waits here re-reads the preference, so it
     * decrypts the value stored by the thread ahead of it instead of repeating the whole chain.
     */
    private static final Object lock = new Object();

    /**
     * 获取当前应用渠道ID
     *
     * @return 渠道ID
     */
    public static String getChannelId(Context context) {
        // Unlocked fast path once a value is in memory. UNKNOWN is non-empty, so it is kept for
        // the rest of the process too.
        if (TextUtils.isEmpty(channelId)) {
            synchronized (lock) {
                // A stored value that is absent, or that decrypts to empty, sends the lookup
                // through the fallback sources below, in order.
                String storedChannelId = PrefsManager.getInstance().get("", null);
                channelId = CryptoUtil.decrypt(storedChannelId);
                if (TextUtils.isEmpty(channelId)) {
                    // Returns null at once when getChannelGameId yields -1 or any other value not
                    // above 0.
                    channelId = readChannelFromConfig(context, getChannelGameId(context));
                    if (TextUtils.isEmpty(channelId)) {
                        channelId = getChannelIdFromApkSdk(context.getApplicationInfo().sourceDir);
                    }
                    if (TextUtils.isEmpty(channelId)) {
                        channelId = getChannelIdFromAssets(context);
                    }
                    if (TextUtils.isEmpty(channelId)) {
                        channelId = context.getString(R.string.channel_id);
                    }
                    // Only a real id is written back, encrypted. UNKNOWN lives in memory only, so
                    // the next process start runs the chain again.
                    if (TextUtils.isEmpty(channelId)) {
                        channelId = UNKNOWN;
                    } else {
                        PrefsManager.getInstance().put("", CryptoUtil.encrypt(channelId));
                    }
                    log.debug("getChannelId channelId=" + channelId);
                }
            }
        }
        return channelId;
    }

    /**
     * Reads a JSON file named config in a per-game directory, under the storage root, named by
     * gameId. It returns null when gameId is not positive, external storage is unavailable, or the
     * file is missing or unparsable.
     */
    private static String readChannelFromConfig(Context context, int gameId) {
        String channel = null;
        if (gameId <= 0 || !FileUtil.isExternalStorageAvailable()) {
            return null;
        }

        String configPath = StorageUtil.getRootDir() + File.separator + "" + File.separator + gameId + File.separator + "config";

        String configContent = null;
        JSONObject config = null;
        try {
            File configFile = new File(configPath);
            if (configFile.exists()) {
                configContent = FileUtil.readFile(configPath, "UTF-8");
                config = new JSONObject(configContent);
            } else {
                log.warn("channel file cannot found: %s", configFile.getPath());
            }
        } catch (Throwable e) {
            log.info(e);
        }

        if (config == null) {
            return null;
        }
        String channelId = config.optString("channelId", "");
        String channelIdEncrypt = config.optString("channelIdEncrypt", "");
        String readChannel = config.optString("chVal", "");
        long installTime = getInstallTime(context);
        log.info("app installTime:" + installTime);
        // The file counts only if its installTime equals this install's time, so a file left by an
        // earlier install is ignored. A file without installTime gives -1, which matches only when
        // getInstallTime also failed.
        if (installTime == config.optLong("installTime", -1)) {
            // The preference order is chVal, then channelIdEncrypt (both decoded), then the plain
            // channelId field as stored.
            channel = getChannelIdFromZipComment(readChannel);
            if (TextUtils.isEmpty(channel)) {
                channel = getChannelIdFromZipComment(channelIdEncrypt);
            }
            if (TextUtils.isEmpty(channel)) {
                channel = channelId;
            }
        }
        return channel;
    }

    /**
     * Accepts "1|value" or a bare "value". For example, "1|abc" and "abc" both yield abc, while
     * "2|abc" or "a|b|c" yield null. Values that CryptoUtil recognises are decoded by it; others
     * are decrypted with CipherUtil.KEY. Any exception, including one from a null argument, gives
     * null.
     */
    private static String getChannelIdFromZipComment(String channel) {
        String channelId = null;
        try {
            String rChannel;
            String[] channelInfoList = channel.split("\\|");

            if (channelInfoList.length == 2 && "1".equals(channelInfoList[0])) {
                rChannel = channelInfoList[1];
            } else if (channelInfoList.length == 1) {
                rChannel = channelInfoList[0];
            } else {
                rChannel = "";
            }

            if (!TextUtils.isEmpty(rChannel)) {
                if (CryptoUtil.isEncrypted(rChannel)) {
                    channelId = CryptoUtil.decode(rChannel);
                } else {
                    channelId = new String(CipherUtil.decrypt(rChannel, CipherUtil.KEY));
                }
                log.debug("getChannelIdFromZipComment channelId=" + channelId);
            } else {
                channelId = null;
            }
        } catch (Throwable e) {
            channelId = null;
        }
        return channelId;
    }

    /**
     * Reads the channel block in the APK at apkPath with ChannelReader, then passes one extras
     * entry through getChannelIdFromZipComment. It returns null for a failed result, missing
     * extras, an empty entry or any exception.
     */
    private static String getChannelIdFromApkSdk(String apkPath) {
        try {
            //apkPath为传入的apk文件完整路径
            ChannelResult channelResult = ChannelReader.readChannel(apkPath);
            if (channelResult != null && channelResult.isSuccess()) {
                if (channelResult.getChannelInfo().getExtras() != null) {
                    String readCH = (String) channelResult.getChannelInfo().getExtras().get("");
                    log.debug("getChannelIdFromZipComment readCH=" + readCH);
                    if (!TextUtils.isEmpty(readCH)) {
                        return getChannelIdFromZipComment(readCH);
                    }
                }
            } else {
                if (channelResult != null) {
                    int code = channelResult.getCode();
                    String msg = channelResult.getMessage();
                    log.debug("getChannelIdFromZipComment fail code:" + code + " msg:" + msg);
                }
            }
        } catch (Exception e) {
            log.debug(e);
        }

        return null;
    }

    /**
     * Only the first line of the asset is used. It is Base64-decoded, decrypted with SecureCodec
     * or CipherUtil depending on CryptoUtil.isEncrypted, and split on '='. The part after the
     * first '=' is taken, so "ch=12" gives "12". A line without '=' throws, and null is returned.
     */
    private static String getChannelIdFromAssets(Context context) {
        BufferedReader reader = null;
        String channelId = null;
        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open("UCGameConfig.ini")));
            String line = reader.readLine();
            if (line != null) {
                byte[] lineBytes = Base64.decode(line, Base64.DEFAULT);
                channelId = CryptoUtil.isEncrypted(lineBytes) ? new String(SecureCodec.decrypt(lineBytes)).split("=")[1] : new String(CipherUtil.decrypt(lineBytes,
                        CipherUtil.KEY)).split("=")[1];
            }
        } catch (Exception e) {
            log.warn(e.getMessage());
        } finally {
            // Closed in finally so the asset stream is released even when decoding fails.
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    log.warn(e.getMessage());
                }
            }
        }
        return channelId;
    }

    private static String packageName;

    /**
     * Cached after the first non-empty result.
     */
    public static String getPackageName(Context context) {
        if (TextUtils.isEmpty(packageName)) {
            packageName = context.getPackageName();
        }
        return packageName;
    }

    /**
     * 获取serverAppFlag
     *
     * @return serverAppFlag
     */
    public static String getServerAppFlag(Context context) {
        return context.getString(R.string.server_app_flag);
    }

    /**
     * 获取buildTime
     */
    public static String getBuildTime(Context context) {
        return context.getString(R.string.build_time);
    }

    /**
     * A resource that isn't an integer gives -1, which readChannelFromConfig treats as having no
     * config file.
     */
    public static int getChannelGameId(Context context) {
        try {
            return Integer.parseInt(context.getString(R.string.channel_game_id));
        } catch (Exception e) {
            log.info(e);
        }
        return -1;
    }

    //UC SDK平台
    public static int getUcGameSdkCpId(Context context) {
        // Same parse-or-minus-one rule as getChannelGameId, for the CP id resource.
        try {
            return Integer.parseInt(context.getString(R.string.ucgamesdk_cp_id));
        } catch (Exception e) {
            log.info(e);
        }
        return -1;
    }

    //UC SDK平台
    public static int getUcGameSdkServerId(Context context) {
        // Same parse-or-minus-one rule, for the server id resource.
        try {
            return Integer.parseInt(context.getString(R.string.ucgamesdk_server_id));
        } catch (Exception e) {
            log.info(e);
        }
        return -1;
    }

    /**
     * The context is ignored; the value comes entirely from DeviceIdUtil.
     */
    public static String getDeviceIdentifier(Context context) {
        return DeviceIdUtil.getDeviceId();
    }

    public static String getExtraFlag(Context context) {
        return extraFlag;
    }

    private static final String PREF_KEY_BOOK_GAME_ID = "pref_key_book_game_id";
    private static String bookGameId;

    /**
     * Falls back to preferences whenever the in-memory value is empty, defaulting to an empty
     * string when nothing is stored.
     */
    public static String getBookGameId() {
        if (TextUtils.isEmpty(bookGameId)) {
            bookGameId = PrefsManager.getInstance().get(PREF_KEY_BOOK_GAME_ID, "");
        }
        return bookGameId;
    }

    /**
     * Memory is always updated, but only non-empty ids are persisted. An empty id therefore leaves
     * the stored value in place, and the next getBookGameId reloads it.
     */
    public static void setBookGameId(String gameId) {
        bookGameId = gameId;
        if (!TextUtils.isEmpty(bookGameId)) {
            PrefsManager.getInstance().put(PREF_KEY_BOOK_GAME_ID, gameId);
        }
    }

    private static final String PREF_KEY_BOOK_GAME_NAME = "pref_key_book_game_name";
    private static String bookGameName;

    /**
     * Same memory-then-preferences rule as getBookGameId.
     */
    public static String getBookGameName() {
        if (TextUtils.isEmpty(bookGameName)) {
            bookGameName = PrefsManager.getInstance().get(PREF_KEY_BOOK_GAME_NAME, "");
        }
        return bookGameName;
    }

    /**
     * Same rule as setBookGameId: empty names are not written.
     */
    public static void setBookGameName(String gameName) {
        bookGameName = gameName;
        if (!TextUtils.isEmpty(bookGameName)) {
            PrefsManager.getInstance().put(PREF_KEY_BOOK_GAME_NAME, gameName);
        }
    }

    private static final String PREF_KEY_BOOK_MOBILE_NUM = "pref_key_book_mobile_num";
    private static String bookMobileNum;

    /**
     * Same memory-then-preferences rule as getBookGameId.
     */
    public static String getBookMobileNum() {
        if (TextUtils.isEmpty(bookMobileNum)) {
            bookMobileNum = PrefsManager.getInstance().get(PREF_KEY_BOOK_MOBILE_NUM, "");
        }
        return bookMobileNum;
    }

    /**
     * Same rule as setBookGameId: empty numbers are not written.
     */
    public static void setBookMobileNum(String mobileNum) {
        bookMobileNum = mobileNum;
        if (!TextUtils.isEmpty(bookMobileNum)) {
            PrefsManager.getInstance().put(PREF_KEY_BOOK_MOBILE_NUM, mobileNum);
        }
    }

    private static String homeUrl = "";

    /**
     * Read from resources once it is non-empty; an empty resource is re-read on every call.
     */
    public static String getHomeUrl(Context context) {
        if (TextUtils.isEmpty(homeUrl)) {
            homeUrl = context.getResources().getString(R.string.home_url);
        }
        return homeUrl;
    }

    /**
     * SCREEN_ORIENTATION_USER doubles as the not-yet-read marker.
     */
    private static int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_USER;

    public static int getScreenOrientation() {
        // Any resource value other than "landscape" or "portrait" leaves the marker in place, so
        // the resource is read again on every call and USER is returned.
        if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_USER) {
            String screenOrientationStr = MainApp.getInstance().getResources().getString(R.string.screen_orientation);
            if ("landscape".equals(screenOrientationStr)) {
                screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            } else if ("portrait".equals(screenOrientationStr)) {
                screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
        }
        return screenOrientation;
    }

    public static String appName = "";

    /**
     * Needs MainApp.getInstance() to be set; the same lazy rule applies to the three
     * share-parameter getters below.
     */
    public static String getAppName() {
        if (TextUtils.isEmpty(appName)) {
            appName = MainApp.getInstance().getResources().getString(R.string.app_name);
        }
        return appName;
    }

    public static String wechatShareParam = "";

    public static String getWechatShareParam() {
        if (TextUtils.isEmpty(wechatShareParam)) {
            wechatShareParam = MainApp.getInstance().getResources().getString(R.string.wechat_share_param);
        }
        return wechatShareParam;
    }

    public static String sinaShareParam = "";

    public static String getSinaShareParam() {
        if (TextUtils.isEmpty(sinaShareParam)) {
            sinaShareParam = MainApp.getInstance().getResources().getString(R.string.sina_share_param);
        }
        return sinaShareParam;
    }

    public static String qqShareParam = "";

    public static String getQqShareParam() {
        if (TextUtils.isEmpty(qqShareParam)) {
            qqShareParam = MainApp.getInstance().getResources().getString(R.string.qq_share_param);
        }
        return qqShareParam;
    }
}
