/*
 * Handles a remote config response. It ensures an si value is stored and passed to XDataManager,
 * and it persists a few common settings and the next config check time. It then caches
 * clientConfig in the SafetyFile that ConfigLoadTask reads at start and applies it to
 * SystemConfig. The result is false for a null body, a missing si or a missing clientConfig.
 */
package cn.dallevan.ftimpl.init.config;

import java.io.File;

import android.text.TextUtils;

import cn.melbenex.sdk.export.InitParam;
import cn.dallevan.base.config.SystemConfig;
import cn.dallevan.base.file.LocalFile;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.security.file.SafetyFile;
import cn.dallevan.base.utils.StringUtil;
import cn.dallevan.base.utils.persist.Persist;
import cn.dallevan.base.utils.pref.Prefs;
import cn.dallevan.ftimpl.path.PathConfig;
import cn.dallevan.ftimpl.protocol.FtResponse;
import cn.dallevan.xdata.XDataManager;

/**
 *    处理远程下发的配置并应用到系统配置项SystemConfig, 成功则缓存文件
 */
public class RemoteConfigTask extends FtResponse {

    /**
     * Removing the cache makes the next ConfigLoadTask fall back to the asset config; a failed
     * delete is ignored.
     */
    private void deleteCachedFile() {
        try {
            File file = new File(PathConfig.CONFIG_PATH.toString());
            file.delete();
        } catch (Exception e) {
            //nop
        }
    }

    /**
     * Null or empty configs are not written. The bytes come from String.getBytes with the default
     * charset. Write errors are only printed, and handleData still applies the config afterwards.
     */
    private void saveConfigCache(JsonObject jConfig) {
        if (jConfig != null && !jConfig.entrySet().isEmpty()) {
            try {
                // 获取正文内容
                String configStr = jConfig.toString();
                byte[] configContent = configStr.getBytes();
                // 指定缓存文件
                LocalFile localFile = new LocalFile(PathConfig.CONFIG_PATH);
                // 缓存数据到文件
                SafetyFile safetyFile = new SafetyFile(localFile, "cn.dallevan.pref.config_md5");
                safetyFile.write(configContent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected boolean handleData(JsonObject jData) {
        if (jData == null) return false;
        // 需要设置有效si值
        String si = Prefs.RESERVERD.get("cn.dallevan.pref.si", null);
        if (StringUtil.isEmpty(si)) {

            JsonElement je = jData.get("si");
            if (je != null) {
                si = je.getAsString();
            } else {
                si = null;
            }
            if (StringUtil.isEmpty(si)) {
                LogHelper.e("SI from remote is empty.");
                return false;
            }
            Prefs.RESERVERD.put("cn.dallevan.pref.si", si);
        }
        if (!TextUtils.isEmpty(si)) {
            InitParam xDataInitParam = new InitParam();
            xDataInitParam.si = si;
            XDataManager.getInstance().onUpdate(xDataInitParam);
        }
        // A conversion exception, such as a non-numeric payType, skips the rest of this block;
        // values stored before it remain.
        try {
            JsonObject commonConfig = jData.getAsJsonObject("commonConfig");
            if (commonConfig != null) {
                JsonElement payType = commonConfig.get("payType");
                if (payType != null) {
                    int val = payType.getAsInt();
                    Persist.put("ft_pay_type", val);
                }
                JsonElement mobileBindPageUrl = commonConfig.get("mobileBindPageUrl");
                if (mobileBindPageUrl != null) {
                    String val = mobileBindPageUrl.getAsString();
                    Persist.put("ft_phone_h5", val);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // 获取服务器的下一次配置文件加载时间
            JsonElement ctime = jData.get("configCheckTime");
            if (ctime != null) {
                long configCheckTime = ctime.getAsLong();
                // Zero or negative times are ignored, which keeps any previously stored value.
                if (configCheckTime > 0) {
                    Prefs.OF_VER.put("cn.dallevan.pref.config_check_time", configCheckTime);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        JsonObject jConfig = jData.getAsJsonObject("clientConfig");
        if (jConfig == null) return false;
        // An empty clientConfig counts as success and leaves both the cache and SystemConfig
        // untouched.
        if (jConfig.entrySet().isEmpty()) return true;
        JsonPrimitive jp = jConfig.getAsJsonPrimitive("needEmptyConfig");
        // A true needEmptyConfig deletes the cache and skips apply, so the in-memory config stays
        // as it is until the next load, which reads only the asset.
        if (jp != null && jp.getAsBoolean()) {
            deleteCachedFile();
            jConfig = null;
        }
        if (jConfig != null) {
            saveConfigCache(jConfig);
            SystemConfig.getInstance().apply(jConfig);
        }
        return true;
    }
}
