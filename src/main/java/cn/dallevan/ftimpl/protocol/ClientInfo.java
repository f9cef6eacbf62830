/*
 * Gathers client and device facts into one object whose annotated fields serialize through Gson
 * under short JSON names such as ve, os, si and ex. A single lazily created instance reads the SDK
 * version, the stored game and channel ids and the session id when it is first built. A nested
 * DeviceDetail snapshots device, screen, network, sub-channel and app version data at that same
 * moment. After that only the session id can change: getInstance re-reads it while it is still
 * empty.
 */
package cn.dallevan.ftimpl.protocol;

import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.dallevan.base.utils.AppContextHelper;
import cn.dallevan.base.utils.DeviceUtil;
import cn.dallevan.base.utils.NetworkUtil;
import cn.dallevan.base.utils.PackageUtil;
import cn.dallevan.base.utils.StringUtil;
import cn.dallevan.base.utils.channel.SubChannelHelper;
import cn.dallevan.base.utils.persist.Persist;
import cn.dallevan.base.utils.pref.Prefs;
import cn.dallevan.game.GameInfo;
import cn.dallevan.ut.device.UTDevice;

/**
 * 客户端的设备信息 , 默认与具体的游戏相关联
 */
public class ClientInfo {
    /**
     * Created on the first getInstance call; every field except sessionId keeps the value read
     * then, so Persist writes made after that call are not reflected.
     */
    private static ClientInfo instance = null;

    public static class DeviceDetail {
        @Expose
        @SerializedName("imei")
        private String imei;
        @Expose
        @SerializedName("imsi")
        private String imsi;
        @Expose
        @SerializedName("model")
        private String model;
        @Expose
        @SerializedName("mf")
        private String manufacturer;
        @Expose
        @SerializedName("net")
        private String network;
        @Expose
        @SerializedName("mobile")
        private String mobile;
        @Expose
        @SerializedName("resX")
        private String screenWidth;
        @Expose
        @SerializedName("resY")
        private String screenHeight;
        @Expose
        @SerializedName("mac")
        private String mac;
        @Expose
        @SerializedName("orient")
        private String orientation;
        // 渠道相关
        @Expose
        @SerializedName("subChannelId")
        private String subChannelId;
        @Expose
        @SerializedName("dpfr")
        private String osRelease;
        @Expose
        @SerializedName("brand")
        private String brand;

        // utdid
        @Expose
        @SerializedName("utdid")
        private String utdid;

        @Expose
        @SerializedName("packageName")
        private String packageName;

        @Expose
        @SerializedName("versionName")
        private String versionName;

        @Expose
        @SerializedName("versionCode")
        private String versionCode;

        /**
         * Every value is read once here, using AppContextHelper for resources and the app context.
         * The screen size follows the orientation at this moment, because widthPixels and
         * heightPixels do.
         */
        public DeviceDetail() {
            imei = DeviceUtil.getIMEI();
            imsi = DeviceUtil.getIMSI();

            model = Build.MODEL;
            manufacturer = Build.MANUFACTURER;

            network = NetworkUtil.getNetworkType().getName();
            // mobile is always sent as an empty string.
            mobile = "";

            DisplayMetrics dm = AppContextHelper.resources().getDisplayMetrics();
            screenWidth = String.valueOf(dm.widthPixels);
            screenHeight = String.valueOf(dm.heightPixels);
            mac = DeviceUtil.getMAC();

            orientation = orientationCode();

            subChannelId = SubChannelHelper.get(AppContextHelper.appContext());
            osRelease = Build.VERSION.RELEASE;
            brand = Build.BRAND;
            utdid = UTDevice.getUtdid(AppContextHelper.appContext());

            packageName = PackageUtil.getPackageName();
            versionName = GameInfo.getVersionName();
            // GameInfo.getVersionCode returns an int, turned into text because the JSON field is a
            // String; for example 57 becomes "57".
            versionCode = Integer.toString(GameInfo.getVersionCode());
        }

        /**
         * Any orientation other than portrait, including landscape and undefined, maps to "L".
         */
        private static String orientationCode() {
            return AppContextHelper.resources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? "P"
                    : "L";
        }

        public String getNetwork() {
            return network;
        }

        public String getImei() {
            return imei;
        }

        public String getImsi() {
            return imsi;
        }

        public String getMac() {
            return mac;
        }

        public String getModel() {
            return model;
        }
    }

    @Expose
    @SerializedName("ve")
    private String version;

    @Expose
    @SerializedName("os")
    private final String os;

    @Expose
    @SerializedName("gameId")
    private String gameId;

    @Expose
    @SerializedName("channelId")
    private String channelId;

    @Expose
    @SerializedName("fr")
    private final String apiLevel;

    @Expose
    @SerializedName("si")
    private String sessionId;

    @Expose
    @SerializedName("ex")
    private DeviceDetail extra;

    private ClientInfo() {
        version = Prefs.OF_VER.get("cn.dallevan.pref.cver", "");
        os = "android";

        // Build.VERSION.SDK is the API level as text, so API 28 gives "API Level-28";
        // getApiLevelText returns this same value.
        apiLevel = "API Level-" + Build.VERSION.SDK;
        // If Persist.get returns null, String.valueOf on the null Object yields the four-letter
        // text "null" rather than null.
        gameId = String.valueOf((Object) Persist.get("ft_game_id"));
        channelId = String.valueOf((Object) Persist.get("ft_channel_id"));

        // Read from the same key PreInitializer checks to choose StatInit.startInit's argument;
        // empty when absent.
        sessionId = Prefs.RESERVERD.get("cn.dallevan.pref.si", "");
        extra = new DeviceDetail();
    }

    public DeviceDetail getDetail() {
        return extra;
    }

    public String getVersion() {
        return version;
    }

    public String getOs() {
        return os;
    }

    public String getApiLevel() {
        return apiLevel;
    }

    public String getGameId() {
        return gameId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Returns a fixed value equal to the os field.
     */
    public String getPlatform() {
        return "android";
    }

    public String getApiLevelText() {
        return apiLevel;
    }

    public static ClientInfo getInstance() {
        if (instance == null) {
            instance = new ClientInfo();
        }
        // Runs on every call, so a session id stored after construction is picked up the next time
        // getInstance is called.
        instance.refreshSessionId();
        return instance;
    }

    private void refreshSessionId() {
        // Only an empty id is replaced; once set, the cached id is kept even if the stored
        // preference later changes.
        if (StringUtil.isEmpty(this.sessionId)) {
            this.sessionId = Prefs.RESERVERD.get(
                    "cn.dallevan.pref.si",
                    "");
        }
    }

}
