/*
 * Parses the account.login reply into a LoginTicket with the shared Gson instance. Failed replies
 * are parsed the same way, so a blocked login still exposes its ticket through getTicket.
 */
package cn.dallevan.ftimpl.login.model;

import com.google.gson.JsonObject;

import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.ftimpl.login.LoginTicket;
import cn.dallevan.ftimpl.protocol.FtResponse;

/**
 * account.login 应答。被拦截（4001100）时 data 中同样带有票据与拦截信息
 */
public class LoginResponse extends FtResponse {
    private LoginTicket ticket;

    @Override
    protected boolean handleData(JsonObject data) {
        ticket = GsonUtil.gson().fromJson(data, LoginTicket.class);
        return ticket != null;
    }

    @Override
    protected boolean handleFailedData(JsonObject data) {
        return handleData(data);
    }

    public LoginTicket getTicket() {
        return ticket;
    }
}
