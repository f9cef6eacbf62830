/*
 * Parses the security key reply. It takes the "securityKey" string from the data object and
 * reports the data as handled only when that string is present and non-empty.
 */
package cn.dallevan.ftimpl.init.security;

import com.google.gson.JsonObject;
import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.ftimpl.protocol.FtResponse;

public class SecurityKeyResponse extends FtResponse {

    private String securityKey;

    @Override
    protected boolean handleData(JsonObject data) {
        securityKey = GsonUtil.gson().fromJson(data.get("securityKey"), String.class);
        return securityKey != null && !securityKey.isEmpty();
    }

    public String getSecurityKey() {
        return securityKey;
    }
}
