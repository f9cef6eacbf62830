/*
 * Picks the host for a command from the system config's "route" object, falling back to the server
 * URL held by RemoteManager. A route entry for pay.order.create whose value is a string sends that
 * command to that string. A missing route, a missing key, or a non-string value such as an object
 * falls back to the server URL.
 */
package cn.dallevan.ftimpl.remote;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import cn.dallevan.base.config.SystemConfig;
import cn.dallevan.base.remote.IHostProvider;
import cn.dallevan.base.remote.RemoteManager;

/**
 * 服务地址：系统配置 "route" 中按命令名给出的地址，没有则为服务器设置 cn.dallevan.serverUrl
 */
public class FtRemoteConfig implements IHostProvider {

    @Override
    public String getHost(String cmd) {
        JsonObject config = SystemConfig.getInstance().getConfig();
        JsonElement route = config.get("route");
        if (route != null && route.isJsonObject()) {
            JsonElement host = route.getAsJsonObject().get(cmd);
            if (host != null && host.isJsonPrimitive()) {
                return host.getAsString();
            }
        }
        return RemoteManager.getInstance().getServerUrl();
    }
}
