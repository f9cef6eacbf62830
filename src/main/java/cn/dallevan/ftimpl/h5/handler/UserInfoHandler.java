/*
 * Answers the page's request for full user info by reading the stored token, channel id and role
 * data. It replies with "error" (code, message) and "data" objects. A missing token is reported
 * first, then missing role data; only when both are present does data carry token, channelId and
 * four role fields. The keys differ from the role data handler, so the page must read "error" and
 * "message" here rather than "state" and "msg".
 */
package cn.dallevan.ftimpl.h5.handler;

import android.webkit.WebView;

import cn.dallevan.base.constant.IntConstants;
import cn.dallevan.base.event.BaseReceiver;
import cn.dallevan.base.event.Subscribe;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.model.RoleData;
import cn.dallevan.base.utils.StringUtil;
import cn.dallevan.base.utils.persist.Persist;
import cn.dallevan.ftimpl.h5.JsBridge;
import cn.dallevan.ftimpl.h5.protocol.JSCallJavaProtocolList.JSCallJavaProtocol;
import cn.dallevan.ftimpl.h5.status.H5Status;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoHandler {
    private static final String TAG = "H5GetUserInfo";

    private static BaseReceiver receiver = new BaseReceiver() {
        @Subscribe(event = IntConstants.H5_USER_INFO_GET)
        private void onUserInfoRequest(final WebView view, JSCallJavaProtocol protocol){
            log("获取客户端6个参数");
            sendUserInfo(view, protocol.getCallbackId());
        }
    };

    static void sendUserInfo(final WebView view, final int callbackId) {
        JSONObject error = new JSONObject(), body = new JSONObject(), data = new JSONObject();
        try {
            String token = Persist.get("ft_token", null);
            // channelId is not checked. If it is absent it stays null, and Android's
            // JSONObject.put with a null value removes the key, so data may arrive without
            // channelId.
            String channelId = Persist.get("ft_channel_id", null);
            RoleData role = Persist.get("ft_role_data", null);
            if (StringUtil.isEmpty(token)) {
                error.put("code", H5Status.TOKEN_NULL.getCode());
                error.put("message", H5Status.TOKEN_NULL.getMessage());
            } else if (role == null) {
                error.put("code", H5Status.ROLE_DATA_NULL.getCode());
                error.put("message", H5Status.ROLE_DATA_NULL.getMessage());
            } else {
                error.put("code", H5Status.SUCCESS.getCode());
                error.put("message", H5Status.SUCCESS.getMessage());

                data.put("token", token);
                data.put("channelId", channelId);

                data.put("zoneId", role.getZoneId());
                data.put("zoneName", role.getZoneName());
                data.put("roleId", role.getRoleId());
                data.put("roleName", role.getRoleName());
            }

            body.put("error", error);
            body.put("data", data);

            JsBridge.sendCallback(view, body.toString(), callbackId);
        } catch (JSONException e) {
            // On JSONException the reply is the bare text "JSONException", not JSON, so the page
            // must cope with a non-JSON payload.
            e.printStackTrace();
            JsBridge.sendCallback(view, "JSONException", callbackId);
        }
    }

    static void log(String msg) {
        LogHelper.d(TAG, msg);
    }
}
