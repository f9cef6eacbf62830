/*
 * Forwards an H5 page's service request to the server. The receiver pulls args and callbackId from
 * the protocol, and sendRequest builds a ServiceTask for the named service. A RequestCallback then
 * returns the ServiceResponse to the same WebView under that callbackId.
 */
package cn.dallevan.ftimpl.h5.handler;

import android.webkit.WebView;

import cn.dallevan.base.constant.IntConstants;
import cn.dallevan.base.event.BaseReceiver;
import cn.dallevan.base.event.Subscribe;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.task.ServiceTask;
import cn.dallevan.ftimpl.h5.protocol.JSCallJavaProtocolList.JSCallJavaProtocol;
import cn.dallevan.ftimpl.protocol.response.ServiceResponse;

import org.json.JSONObject;

public class RequestServiceHandler {
    private static final String TAG = "H5RequestService";

    private static BaseReceiver receiver = new BaseReceiver() {


        @Subscribe(event = IntConstants.H5_REWARD_SERVICE_REQUEST)
        private void onRequestServiceCall(final WebView view, JSCallJavaProtocol protocol){
            LogHelper.d(TAG, "h5请求服务端");
            sendRequest(view, protocol.getArgs(), protocol.getCallbackId());
        }
    };

    static void sendRequest(WebView view, JSONObject args, int callbackId) {
        RequestCallback callback = new RequestCallback(view, callbackId);
        SDKParams p = new SDKParams();
        // Only the nested "data" object is sent, under the key "json". Apart from "service", which
        // picks the endpoint, no other field of args reaches the request.
        p.put("json", args.optJSONObject("data"));

        ServiceTask<ServiceResponse> task = new
            ServiceTask<ServiceResponse>(args.optString("service"), ServiceResponse.class, callback);
        task.setParams(p);
        task.run();
    }
}
