/*
 * Builds the runtime system configuration from two sources and delivers the resulting JSON.
 * readAndDeliver first decrypts the bundled asset config and applies it as defaults. It then reads
 * the cached config through a SafetyFile and applies it over those defaults. When no cache can be
 * read, it clears the stored config check time and delivers the asset JSON instead.
 */
package cn.dallevan.ftimpl.init.config;

import java.io.InputStream;

import cn.dallevan.base.config.SystemConfig;
import cn.dallevan.base.file.AssetFile;
import cn.dallevan.base.file.LocalFile;
import com.google.gson.JsonObject;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.security.SecurityHelper;
import cn.dallevan.base.security.file.SafetyFile;
import cn.dallevan.base.stream.StreamUtil;
import cn.dallevan.base.task.StreamTask;
import cn.dallevan.base.utils.AppContextHelper;
import cn.dallevan.base.utils.Check;
import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.base.utils.pref.Prefs;
import cn.dallevan.ftimpl.path.PathConfig;

/**
 *    配置文件读取. 先加载asset目录下的默认配置, 再加载本地缓存的配置文件.
 */
public class ConfigLoadTask extends StreamTask {

    /**
     * Cache file path, shared with RemoteConfigTask, which writes and deletes it. Reads go through
     * a SafetyFile under the "cn.dallevan.pref.config_md5" key.
     */
    private static final LocalFile configFile = new LocalFile(PathConfig.CONFIG_PATH);

    /**
     * The cache file goes to the base StreamTask with a null second argument; the actual loading
     * is done in readAndDeliver.
     */
    public ConfigLoadTask() {
        super(configFile, null);
    }

    @Override
    protected Object parse(InputStream is) {
        // Routes to parseStreamUnsupported, which trips a debug check and returns null.
        return parseStreamUnsupported(is);
    }

    /**
     * Applies cached values with SystemConfig.apply, over the defaults. Null, empty or unparseable
     * bytes return null without applying anything, so a cache file that exists can still lead to
     * delivering null.
     */
    private JsonObject applyMd5Config(byte[] configContent) {
        JsonObject jConfig = null;
        if (configContent != null && configContent.length > 0) {
            jConfig = GsonUtil.toJsonObject(configContent);
            if (jConfig != null) {
                SystemConfig.getInstance().apply(jConfig);
            }
        }
        return jConfig;
    }

    /**
     * Parses the same way as applyMd5Config but calls applyDefault, so asset values are the
     * baseline that cached values override.
     */
    private JsonObject applyAssetConfig(byte[] configContent) {
        JsonObject jConfig = null;
        if (configContent != null && configContent.length > 0) {
            jConfig = GsonUtil.toJsonObject(configContent);
            if (jConfig != null) {
                SystemConfig.getInstance().applyDefault(jConfig);
            }
        }
        return jConfig;
    }

    /**
     * Returns null when the file is absent or the SafetyFile read throws; the exception is only
     * printed.
     */
    private byte[] readCachedBytes() {
        byte[] cacheContent = null;
        if (configFile.exists()) {
            SafetyFile safetyFile = new SafetyFile(configFile, "cn.dallevan.pref.config_md5");
            try {
                cacheContent = safetyFile.read();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cacheContent;
    }

    /**
     * Reads and closes the asset stream, then decrypts it with SecurityHelper. A missing asset, or
     * any read or decrypt exception, yields null after an error log.
     */
    private byte[] readAssetBytes() {
        byte[] configContent = null;
        AssetFile assetFile = new AssetFile(AppContextHelper.appContext(), PathConfig.CONFIG_ASSET_PATH);
        InputStream is = assetFile.toInputStream();
        if (is != null) {
            try {
                byte[] bytes = StreamUtil.readAndClose(is);
                configContent = SecurityHelper.getInstance().decrypt(bytes);
            } catch (Exception e) {
                LogHelper.e("asset目录下面的config文件读取异常，请检查文件是否正确！");
                e.printStackTrace();
            }
        }
        return configContent;
    }

    @Override
    protected void readAndDeliver() {
        // 读取asset目录下的config进行解析，保证最低限度可用配置
        byte[] assetContent = readAssetBytes();
        applyAssetConfig(assetContent);
        // 读取缓存文件，失败则使用asset目录下的config
        byte[] cacheContent = readCachedBytes();
        JsonObject jConfig;
        // Example: with no readable cache, the check-time pref is removed and the asset bytes are
        // parsed again only for delivery; they are not applied a second time.
        if (cacheContent == null) {
            Prefs.OF_VER.remove("cn.dallevan.pref.config_check_time");
            jConfig = GsonUtil.toJsonObject(assetContent);
        } else {
            jConfig = applyMd5Config(cacheContent);
        }
        deliver(jConfig);
    }

    protected JsonObject parseStreamUnsupported(InputStream is) {
        Check.debugCheck(false, "Won't reach here.");
        return null;
    }
}
