/*
 * Request whose checkLoginEx field is filled in init from the objCheckLoginEx param, or an empty
 * string when absent.
 */
package cn.dallevan.ftimpl.login.account;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import cn.dallevan.base.param.SDKParams;
import cn.dallevan.ftimpl.protocol.FtRequest;

/**
 * account.login 请求：渠道登录结果（含渠道token的JSON）交给服务端校验
 */
public class AccountLoginRequest extends FtRequest {
    @Expose
    @SerializedName("checkLoginEx")
    private String checkLoginEx;

    @Override
    public void init(SDKParams params) {
        checkLoginEx = SDKParams.get(params, "objCheckLoginEx", "");
    }
}
