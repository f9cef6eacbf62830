/*
 * Wraps the channel token in one exposed field. GsonUtil's Gson, which skips unexposed fields,
 * therefore writes it as {"mChannelToken":...}.
 */
package cn.dallevan.channel.official.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 渠道登录结果，作为objCheckLoginEx交给account.login校验
 */
public class CheckLoginEx {
    @Expose
    @SerializedName("mChannelToken")
    public String mChannelToken;
}
