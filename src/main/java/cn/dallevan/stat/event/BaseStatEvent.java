/*
 * Builds one report entry as an ordered string map plus a numeric type, serialized as "type" and
 * "keyValue". Device and app values that don't change are gathered once into a static map when the
 * class loads. Time, network, memory, storage, session and account values are read on each
 * construction. Subclasses copy the static values in with putConstants and add their own keys
 * through putParam, which refuses static keys, or forcePut, which overwrites anything.
 * fillFromJson turns a JSON action record into entries.
 */
package cn.dallevan.stat.event;

import android.os.Build;

import cn.melbenex.library.log.Logger;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.dallevan.base.utils.Check;
import cn.dallevan.base.utils.NetworkUtil;
import cn.dallevan.base.utils.StringUtil;
import cn.dallevan.base.utils.persist.Persist;
import cn.dallevan.base.utils.pref.Prefs;
import cn.dallevan.device.DeviceInfo;
import cn.dallevan.device.MemoryInfo;
import cn.dallevan.device.MobileCountryCodes;
import cn.dallevan.device.PhoneInfo;
import cn.dallevan.device.SimInfo;
import cn.dallevan.device.StorageInfo;
import cn.dallevan.game.GameInfo;
import cn.dallevan.ftimpl.protocol.ClientInfo;
import cn.dallevan.ut.device.UTDevice;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import static cn.dallevan.base.utils.AppContextHelper.appContext;

/**
 * 基础的上报事件.
 */
public class BaseStatEvent {

    // 日志上报的 Type.
    @Expose
    @SerializedName("type")
    public int logType;

    /**
     * Insertion order is kept, so entries come out in the order they were put: runtime values
     * first, then whatever is added later.
     */
    @Expose
    @SerializedName("keyValue")
    private Map<String, String> params = new LinkedHashMap<>();

    // 拓展字段名
    public static final String EXT_KEY = "ext";
    // 标示标识  "bizId"
    public static final String BIZ_ID_KEY = "bizId";
    // 平台标志  "platform"
    public static final String PLATFORM_KEY = "platform";
    // SDK id  "ftUserId"
    public static final String FT_USER_ID_KEY = "ftUserId";
    // 环境 "fr"
    public static final String FR_KEY = "fr";
    // 业务类型  "bizType"
    public static final String BIZ_TYPE_KEY = "bizType";
    // 调用结果  "bizResult"
    public static final String BIZ_RESULT_KEY = "bizResult";
    // 错误码  "bizRespCode"
    public static final String BIZ_RESP_CODE_KEY = "bizRespCode";

    private static final Logger LOGGER = Logger.getLogger("CommonLog");
    /**
     * Shared by every instance and filled only once, in the static block below; nothing later
     * re-reads these values.
     */
    private static final Map<String, String> CONSTANTS = new LinkedHashMap<>();
    public static String OS_NAME = "Android";

    static {
        // Any exception ends collection at the failing step. Entries put before it stay and later
        // ones are never added; for example, a failure reading the screen size leaves out
        // everything from screen onward.
        try {
            // 加载固定参数
            CONSTANTS.put("os", OS_NAME);
            CONSTANTS.put("osver", Build.VERSION.RELEASE);
            CONSTANTS.put("api", Build.VERSION.SDK_INT + "");
            CONSTANTS.put("model", Build.MODEL);
            CONSTANTS.put("manufacturer", Build.MANUFACTURER);
            CONSTANTS.put("product", Build.PRODUCT);
            CONSTANTS.put("device", Build.DEVICE);
            CONSTANTS.put("display", Build.DISPLAY);
            CONSTANTS.put("brand", Build.BRAND);
            CONSTANTS.put("abi", Build.CPU_ABI);
            CONSTANTS.put("abi2", Build.CPU_ABI2);
            CONSTANTS.put("subchannelid", Persist.get("ft_sub_channel_id", "").toString());
            CONSTANTS.put("gameid", Persist.get("ft_game_id", 0).toString());
            CONSTANTS.put("channelid", String.valueOf(Persist.get("ft_channel_id", "")));
            CONSTANTS.put("ftVerName", Prefs.OF_VER.get("cn.dallevan.pref.cver", ""));
            CONSTANTS.put("gameVerName", Persist.get("ft_game_ver_name", ""));
            CONSTANTS.put("channelVerName", Persist.get("ft_channel_ver", ""));
            CONSTANTS.put("imei", ClientInfo.getInstance().getDetail().getImei());
            CONSTANTS.put("imsi", ClientInfo.getInstance().getDetail().getImsi());
            CONSTANTS.put("mac", ClientInfo.getInstance().getDetail().getMac());
            CONSTANTS.put("screen", DeviceInfo.getScreenSize(appContext()));
            CONSTANTS.put("dpi", DeviceInfo.getDensityDpi(appContext()) + "");
            CONSTANTS.put("opengl", DeviceInfo.getGlEsVersion(appContext()) + "");
            CONSTANTS.put("targetSdkVersion", "" + DeviceInfo.getTargetSdkVersion(appContext()));
            CONSTANTS.put("utdid", UTDevice.getUtdid(appContext()));
            CONSTANTS.put("timezone", TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));
            CONSTANTS.put("language", Locale.getDefault().getDisplayLanguage());
            // country code 处理
            String ccode = SimInfo.getSimOperator(appContext());
            CONSTANTS.put("simoper", ccode);
            // The first three digits of the operator code are the lookup key, so "12345" gives
            // 123. A non-numeric prefix throws, and through the catch below the remaining entries
            // are skipped. Shorter or empty codes fall back to the locale's country.
            if (ccode.length() >= 3) {
                CONSTANTS.put("country", MobileCountryCodes.COUNTRIES.get(Integer.valueOf(ccode.substring(0, 3))));
            } else {
                CONSTANTS.put("country", appContext().getResources().getConfiguration().locale.getCountry());
            }
            CONSTANTS.put("phone", PhoneInfo.getPhoneNumber(appContext()));
            CONSTANTS.put("iccid", PhoneInfo.getIccid(appContext()));
            CONSTANTS.put("versionName", GameInfo.getVersionName());
            CONSTANTS.put("versionCode", Integer.toString(GameInfo.getVersionCode()));
            CONSTANTS.put("ismockchannel", String.valueOf(Prefs.get("prefs_key_is_from_mock_channel", false)));
        } catch (Exception e) {
            // 忽略采集失败, 保留已采集的参数
        }
    }

    /**
     * Only runtime values are gathered here; the static ones are added only when putConstants
     * runs.
     */
    public BaseStatEvent() {
        collectRuntimeParams();
    }

    public BaseStatEvent(int logType) {
        this.logType = logType;
        collectRuntimeParams();
    }

    /**
     * 收集只有运行时才去参数
     */
    private void collectRuntimeParams() {
        // A failure is printed and the rest is skipped, so an event may hold only the runtime keys
        // put before the error.
        try {
            params.put("time", String.valueOf(System.currentTimeMillis()));
            params.put("net", NetworkUtil.getNetworkType().getName());
            params.put("cpu_rate", "0");
            params.put("ram_free", MemoryInfo.getFreeRam(appContext()));
            // 处理内存
            params.put("inmem", StorageInfo.formatSize(StorageInfo.getInternalStorage(appContext())));
            params.put("sdcard", StorageInfo.getSdcardState() + "");
            params.put("exmem", StorageInfo.formatSize(StorageInfo.getExternalStorage(appContext())));
            // session id
            params.put("si", Prefs.RESERVERD.get("cn.dallevan.pref.si", ""));
            params.put("accountId", Prefs.OF_VER.get("cn.dallevan.pref.account_id", ""));
        }  catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 填入固定的参数
     */
    protected void putConstants() {
        // Overwrites any same-named values already in this event with the class-load snapshot.
        params.putAll(CONSTANTS);
    }

    /**
     * 移除固定参数
     */
    public void removeConstants() {
        // Removes by key only, so a value forced under a static key is removed too.
        for (Map.Entry<String, String> entry : CONSTANTS.entrySet()) {
            params.remove(entry.getKey());
        }
    }

    /**
     *更新或者重置不变参数的值
     */
    public void refreshConstants() {
        // Copies the same static snapshot again. Because the static map is filled only once, this
        // restores overwritten entries rather than reading fresh device values.
        putConstants();
    }

    public String getLogType() {
        return String.valueOf(logType);
    }

    public String getParam(String key) {
        return params.get(key);
    }

    protected BaseStatEvent putParam(String key, String value) {
        // Keys held in the static map are refused: Check.d is called with false and the map is
        // left as it was. Use forcePut to override such a key.
        if (CONSTANTS.containsKey(key)) {
            Check.d(false, "Do not put a key that exists in Constants already.");
        } else {
            params.put(key, value);
        }
        return this;
    }

    /**
     * Skips the static-key check, so it can overwrite static, runtime or earlier values.
     */
    protected BaseStatEvent forcePut(String key, String value) {
        params.put(key, value);
        return this;
    }

    /**
     * Returns live views of the map, so later puts show up in them and removals through them
     * change the event.
     */
    public Collection<String> getKeys() {
        return params.keySet();
    }

    public Collection<String> getValues() {
        return params.values();
    }

    /**
     * The map itself is returned, not a copy, so changes made by callers alter the event.
     */
    public Map<String, String> getParams() {
        return params;
    }

    /**
     * 当前日志是否有了对应的 session id
     */
    public boolean hasSessionId() {
        boolean hasSessionId = false;

        // A session id put at construction wins. Otherwise the stored one is read again and cached
        // into this event, so an event made before the id existed can pick it up later.
        if (!StringUtil.isEmpty(params.get("si"))) {
            hasSessionId = true;
        } else {
            String si = Prefs.RESERVERD.get("cn.dallevan.pref.si", "");
            if (!StringUtil.isEmpty(si)) {
                params.put("si", si);
                hasSessionId = true;
            }
        }

        return hasSessionId;
    }

    @Override
    public String toString() {
        return params.toString();
    }

    /**
     * Every top-level value other than ac_param must be a JSON primitive for getAsString, and
     * ac_param must be an object.
     */
    public static void fillFromJson(BaseStatEvent statEvent, JsonObject jsonObj) {
        String name = "";
        // Without ac_action the name stays empty and the wrapping branch below is taken.
        if (jsonObj.has("ac_action")) {
            JsonElement action = jsonObj.get("ac_action");
            if (action == null) {
                LOGGER.d("Element(ac_action) is null", new Object[0]);
                return;
            } else {
                name = action.getAsString();
            }
        }
        // Matched case-insensitively. Example:
        // {'ac_action':'dallevan_old_stat_action','ac_param':{'a':'1'},'k':'v'} gives ac_action,
        // a=1 and k=v; with any other action the same input gives ext={"a":"1"}. All of these go
        // through forcePut, so they can replace static or runtime keys of the same name.
        if ("dallevan_old_stat_action".equalsIgnoreCase(name)) {
            for (Map.Entry<String, JsonElement> entry : jsonObj.entrySet()) {
                if ("ac_param".equalsIgnoreCase(entry.getKey())) {  // 扁平化 ac_param 内的属性
                    JsonObject params = entry.getValue().getAsJsonObject();
                    for (Map.Entry<String, JsonElement> paramEntry : params.entrySet()) {
                        statEvent.forcePut(paramEntry.getKey(), paramEntry.getValue().getAsString());
                    }
                } else {
                    statEvent.forcePut(entry.getKey(), entry.getValue().getAsString());
                }
            }
        } else {
            // 其他格式: ac_param 整体放入 ext
            for (Map.Entry<String, JsonElement> entry : jsonObj.entrySet()) {
                if ("ac_param".equalsIgnoreCase(entry.getKey())) {
                    JsonObject ext = entry.getValue().getAsJsonObject();
                    statEvent.forcePut(EXT_KEY, ext.toString());  // 用 ext 封装
                } else {
                    statEvent.forcePut(entry.getKey(), entry.getValue().getAsString());
                }
            }
        }
    }

}
