/*
 * Gson model of the ticket returned by account.login. On success it carries the token, the user
 * IDs and a timeout. On an intercepted login it carries the rejection message, type and page. Only
 * @Expose fields with the listed JSON names are mapped.
 */
package cn.dallevan.ftimpl.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginTicket {

    @Expose
    @SerializedName("token")
    private String token;
    @Expose
    @SerializedName("userId")
    private String userId;
    @Expose
    @SerializedName("timeout")
    private long timeout;
    @Expose
    @SerializedName("cpUserId")
    private String cpUserId;

    @Expose
    @SerializedName("cpCreator")
    private String cpCreator;
    //拒绝消息
    @Expose
    @SerializedName("rejectMsg")
    private String rejectMsg;
    //拒绝类型见下REJECT_TYPE x
    @Expose
    @SerializedName("rejectType")
    private int rejectType;
    //拒绝后跳转H5页面
    @Expose
    @SerializedName("rejectPage")
    private String rejectPage;

    /**
     * Null when the response has no success page; LoginVerifyTask shows the page only if its URL
     * is non-empty.
     */
    @Expose
    @SerializedName("successPageInfo")
    private SuccessPageInfo successPageInfo;


    public String getToken() {
        return token;
    }

    /**
     * A missing rejectType reads as 0. That matches neither constant, so LoginVerifyTask treats it
     * as an unknown type.
     */
    public int getRejectType() {
        return rejectType;
    }

    public String getRejectPage() {
        return rejectPage;
    }

    public SuccessPageInfo getSuccessPageInfo() {
        return successPageInfo;
    }

    public String getUserId() {
        return userId;
    }

    public long getTimeout() {
        return timeout;
    }

    public String getCpUserId() {
        return cpUserId;
    }

    public String getCpCreator() {
        return cpCreator;
    }

    public String getRejectMsg() {
        return rejectMsg;
    }

    /**
     * pageClose is compared with REJECT_TYPE_H5_SHOW to decide whether the page loads without a
     * loading indicator.
     */
    public class SuccessPageInfo {
        //H5页面URL，
        @Expose
        @SerializedName("pageUrl")
        private String pageUrl;
        @Expose
        @SerializedName("pageClose")
        private int pageClose;

        public String getPageUrl() {
            return pageUrl;
        }

        public int getPageClose() {
            return pageClose;
        }
    }

    //dialog 展示。
    public static final int REJECT_TYPE_NATIVE = 1;
    //WebView 展示
    public static final int REJECT_TYPE_H5 = 2;


    /**
     * Same value as REJECT_TYPE_H5. It is passed as the h5Type to LoginHandler.showH5Dialog, where
     * it turns the loading indicator off.
     */
    public static final int REJECT_TYPE_H5_SHOW = 2;


}
