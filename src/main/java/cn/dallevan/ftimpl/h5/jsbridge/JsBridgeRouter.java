/*
 * Routes messages sent from web page script to native event handlers. The raw data string is
 * parsed into a list of protocol entries. Each entry whose message name is registered in
 * MessageIdMap is published as an event carrying its numeric ID, the originating WebView and the
 * entry itself. Entries with unregistered names are logged and skipped.
 */
package cn.dallevan.ftimpl.h5.jsbridge;

import android.webkit.WebView;

import cn.dallevan.base.event.EventPublisher;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.ftimpl.h5.protocol.JSCallJavaProtocolList;
import cn.dallevan.ftimpl.h5.protocol.JSCallJavaProtocolList.JSCallJavaProtocol;

import java.util.List;
import java.util.Map;

public class JsBridgeRouter {
    private static final String TAG = "Transfers";

    private static final String REWARD_INFO_GET = "msg_reward_info_get";
    private static final String USER_INFO_GET = "msg_user_info_get";

    private static final String REWARD_SERVICE_REQUEST = "msg_reward_service_request";

    private static final String REWARD_WEBVIEW_CLOSE = "msg_reward_webview_close";

    private static final String REWARD_REPORT = "msg_reward_report";

    /**
     * A message missing from this table is never published, so a new web page message needs an
     * entry in MessageIdMap.
     */
    private static final Map<String, Integer> MESSAGE_IDS = new MessageIdMap();
    public static void dispatch(WebView view, String data){
        JSCallJavaProtocolList protoList = new JSCallJavaProtocolList(data);
        LogHelper.d(TAG, "mJSCallJavaProtocol:\n"+protoList.toString());

        List<JSCallJavaProtocol> protocols = protoList.getProtocols();
        for(int i=0,size=protocols.size(); i<size; ++i){
            JSCallJavaProtocol proto = protocols.get(i);
            LogHelper.d(TAG, "protocol:"+proto.toString());
            // An exception while handling one entry is printed and the loop goes on to the next
            // entry, so one bad entry does not stop the rest.
            try {
                String msg = proto.getMessage();
                if(MESSAGE_IDS.containsKey(msg)){

                    LogHelper.d(TAG,"publish:"+MESSAGE_IDS.get(msg));
                    EventPublisher.instance().publish(MESSAGE_IDS.get(msg),view,proto);
                }
            }catch (Exception e){
                e.printStackTrace();
            }


        }
    }
}
