/*
 * Answers the page's request for login details by reading the stored token and role data. It sends
 * back a JSON body with a "state" object (code, msg) and a "data" object. Checks run in order, so
 * a missing token is reported ahead of missing role data. Only when both exist is data filled with
 * token, serverId and roleId.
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

public class RoleDataHandler {
    private static final String TAG = "H5GetRoleData";

    private static BaseReceiver receiver = new BaseReceiver() {
        @Subscribe(event = IntConstants.H5_REWARD_INFO_GET)
        private void onRoleDataRequest(final WebView view, JSCallJavaProtocol protocol){
            log("获取客户端3个参数");
            sendRoleData(view, protocol.getCallbackId());
        }
    };

    static void sendRoleData(final WebView view, final int callbackId) {
        // data stays empty on either failure yet is still put into the body, so the page receives
        // both "state" and "data" keys.
        JSONObject body = new JSONObject(), state = new JSONObject(), data = new JSONObject();
        try {
            String token = Persist.get("ft_token", null);
            RoleData role = Persist.get("ft_role_data", null);
            if (StringUtil.isEmpty(token)) {
                state.put("code", H5Status.TOKEN_NULL.getCode());
                state.put("msg", H5Status.TOKEN_NULL.getMessage());
            } else if (role == null) {
                state.put("code", H5Status.ROLE_DATA_NULL.getCode());
                state.put("msg", H5Status.ROLE_DATA_NULL.getMessage());
            } else {
                state.put("code", H5Status.SUCCESS.getCode());
                state.put("msg", H5Status.SUCCESS.getMessage());

                data.put("token", token);
                // serverId is filled from the role's zone id, so the page sees the name serverId
                // rather than zoneId.
                data.put("serverId", role.getZoneId());
                data.put("roleId", role.getRoleId());
            }

            body.put("state", state);
            body.put("data", data);

            JsBridge.sendCallback(view, body.toString(), callbackId);
        } catch (JSONException e) {
            e.printStackTrace();
            JsBridge.sendCallback(view, "JSONException", callbackId);
        }
    }

    static void log(String msg) {
        LogHelper.d(TAG, msg);
    }
}
