/*
 * Parses the JSON array text the page sends into JSCallJavaProtocol objects, each holding a
 * message name, an args object and a callbackId. Parsing stops at the first bad element: entries
 * already read stay in the list and the rest are dropped. A malformed array leaves the list empty
 * instead of throwing.
 */
package cn.dallevan.ftimpl.h5.protocol;

import cn.dallevan.base.log.LogHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSCallJavaProtocolList {
    //协议数组
    private List<JSCallJavaProtocol> protocols = new ArrayList<JSCallJavaProtocol>(); //解析Json后的协议对象集
    private final String tag = getClass().getSimpleName();

    public JSCallJavaProtocolList(String jsonArray) {

        try {
            JSONArray array = new JSONArray(jsonArray);
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject protocolJson = array.getJSONObject(i);
                // Each element is turned back into text and reparsed by the inner constructor.
                protocols.add(new JSCallJavaProtocol(protocolJson.toString()));
            }

        } catch (JSONException e) {
            e.printStackTrace();
            LogHelper.d(tag, "JSCallJavaProtocol转换异常");
        }
    }

    /**
     * Returns the field itself, so callers share and can modify the live list.
     */
    public List<JSCallJavaProtocol> getProtocols() {
        return protocols;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer("");
        for (int i = 0; i < protocols.size(); i++) {
            sb.append(protocols.get(i).toString());
        }
        return sb.toString();
    }

    /**
     * JS调用ANDROID的协议
     *  message: 消息名
     *  args: 参数
     *  callbackId: 回调时的Id
     */
    public class JSCallJavaProtocol {
        private String message;
        private JSONObject args;
        private int callbackId;

        /**
         * A parse failure leaves message and args null and callbackId 0. A valid object without
         * "message" gets an empty string, one whose "args" is missing or not an object gets null
         * args, and one without "callbackId" keeps 0.
         */
        public JSCallJavaProtocol(String protocolJosn) {
            JSONObject jo = null;
            try {
                jo = new JSONObject(protocolJosn);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jo != null) {
                message = jo.optString("message", "");
                args = jo.optJSONObject("args");
                if(jo.has("callbackId")) {
                    callbackId = jo.optInt("callbackId");
                }
            }
        }


        public String getMessage() {
            return message;
        }

        public JSONObject getArgs() {
            return args;
        }

        public int getCallbackId() {
            return callbackId;
        }

        @Override
        public String toString() {
            // Prints the enclosing list's tag, which this inner class can reach because it is not
            // static.
            return "JSCallJavaProtocol{" +
                    "TAG='" + tag + '\'' +
                    ", message='" + message + '\'' +
                    ", args=" + args +
                    ", callbackId=" + callbackId +
                    '}';
        }
    }
}
