/*
 * Reads the new token and its validity in seconds from the token.exchange data. A reply counts as
 * handled only when a token is present. A missing timeout becomes 0, which TicketRefresher takes
 * as no further refresh.
 */
package cn.dallevan.ftimpl.login.token;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import cn.dallevan.ftimpl.protocol.FtResponse;

/**
 * token.exchange 应答：新token与有效期（秒）
 */
public class TokenExchangeResponse extends FtResponse {
    private String token;
    private long timeout;

    @Override
    protected boolean handleData(JsonObject data) {
        JsonElement t = data.get("token");
        token = t == null ? null : t.getAsString();
        JsonElement out = data.get("timeout");
        timeout = out == null ? 0 : out.getAsLong();
        return token != null;
    }

    public String getToken() {
        return token;
    }

    public long getTimeout() {
        return timeout;
    }
}
