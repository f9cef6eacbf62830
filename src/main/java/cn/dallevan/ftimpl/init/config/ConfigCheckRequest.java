/*
 * Request carrying the stored time of the last config check; init reads it from Prefs, and a value
 * never stored gives 0.
 */
package cn.dallevan.ftimpl.init.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.utils.pref.Prefs;
import cn.dallevan.ftimpl.protocol.FtRequest;

/**
 * system.config.check 请求：带上次配置检查时间，服务端据此决定是否下发新配置
 */
public class ConfigCheckRequest extends FtRequest {
    @Expose
    @SerializedName("configCheckTime")
    private long configCheckTime;

    @Override
    public void init(SDKParams params) {
        configCheckTime = Prefs.OF_VER.get("cn.dallevan.pref.config_check_time", 0L);
    }
}
