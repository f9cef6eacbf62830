/*
 * Only the keys present in data overwrite the matching SdkConfig settings, so the server can
 * change a subset and leave the rest. After that, the whole data object goes to ConfigManager
 * whatever keys it holds.
 */
package cn.melbenex.sdk.net;

import com.google.gson.JsonObject;

import cn.melbenex.sdk.config.ConfigManager;
import cn.melbenex.sdk.config2.SdkConfig;
import cn.melbenex.sdk.utils.GsonHolder;

/**
 * Answer of system.config.check: the SdkConfig fields present in data are set (and so persisted),
 * and the whole data becomes ConfigManager's remote config.
 */
public class ConfigResponse extends BaseResponse {
    @Override
    protected boolean parse(JsonObject data) {
        // This Gson fills only @Expose fields, and absent keys leave defaults in remote, which is
        // why each copy below is guarded by data.has.
        SdkConfig remote = GsonHolder.get().fromJson(data, SdkConfig.class);
        SdkConfig config = SdkConfig.getInstance();
        // Example: data {"uploadTime":30} changes only uploadTime; heartTime and the others keep
        // their current values.
        if (data.has("heartTime")) {
            config.setHeartTime(remote.getHeartTime());
        }
        if (data.has("uploadTime")) {
            config.setUploadTime(remote.getUploadTime());
        }
        if (data.has("retryCount")) {
            config.setRetryCount(remote.getRetryCount());
        }
        if (data.has("maxUpload")) {
            config.setMaxUpload(remote.getMaxUpload());
        }
        if (data.has("maxStoreSize")) {
            config.setMaxStoreSize(remote.getMaxStoreSize());
        }
        if (data.has("expire")) {
            config.setExpire(remote.getExpire());
        }
        if (data.has("blackList")) {
            config.setBlackList(remote.getBlackList());
        }
        if (data.has("discardStrategy")) {
            config.setDiscardStrategy(remote.getDiscardStrategy());
        }
        if (data.has("forbiddenKeys")) {
            config.setForbiddenKeys(remote.getForbiddenKeys());
        }
        if (data.has("notCoreEvents")) {
            config.setNotCoreEvents(remote.getNotCoreEvents());
        }
        // Keys not mapped above still reach ConfigManager through this full object.
        ConfigManager.getInstance().setRemoteConfig(data);
        // Always true, so a success code with any data counts as a good answer.
        return true;
    }
}
