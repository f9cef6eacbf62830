/*
 * Request body for token.exchange: init copies the "token" parameter, or "" when it is absent,
 * into the serialized field that TicketRefresher and loginWithToken supply.
 */
package cn.dallevan.ftimpl.login.token;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import cn.dallevan.base.param.SDKParams;
import cn.dallevan.ftimpl.protocol.FtRequest;

/**
 * token.exchange 请求：用当前token换取新的token
 */
public class TokenExchangeRequest extends FtRequest {
    @Expose
    @SerializedName("token")
    private String token;

    @Override
    public void init(SDKParams params) {
        token = SDKParams.get(params, "token", "");
    }
}
