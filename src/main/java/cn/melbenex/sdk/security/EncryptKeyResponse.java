/*
 * Response to a security-key request; parse stores the "securityKey" string and reports success
 * only when it is present.
 */
package cn.melbenex.sdk.security;

import cn.melbenex.sdk.net.BaseResponse;
import cn.melbenex.sdk.utils.GsonHolder;
import com.google.gson.JsonObject;

public class EncryptKeyResponse extends BaseResponse {
    private String securityKey;

    @Override
    protected boolean parse(JsonObject jsonObject) {
        this.securityKey = GsonHolder.get().fromJson(jsonObject.get("securityKey"), String.class);
        // A missing field, a JSON null or an empty string gives false.
        return this.securityKey != null && !this.securityKey.isEmpty();
    }

    public String getSecurityKey() {
        return this.securityKey;
    }
}
