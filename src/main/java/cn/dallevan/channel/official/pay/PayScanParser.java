/*
 * Turns a scanned-payment JSON string into values for the payment flow. Both public methods
 * deserialize the same text into QrCodePayResponse with the shared Gson instance. One copies order
 * fields into SDKParams, and the other re-serializes the role info into an org.json object. Each
 * method parses on its own, so a caller that needs both parses the text twice. Gson syntax errors
 * are caught and printed, and leave an empty result.
 */
package cn.dallevan.channel.official.pay;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.utils.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PayScanParser {


    /**
     * Returns empty params for null or empty data, or a response without order info. Malformed JSON
     * is logged and also yields empty params, because parsing fails before any put.
     */
    public static SDKParams parsePayScanDetail(String data) {
        SDKParams params = new SDKParams();
        if (TextUtils.isEmpty(data)) {
            return params;
        }

        try {
            QrCodePayResponse response = GsonUtil.gson().fromJson(data, QrCodePayResponse.class);
            if (response == null || response.mOrderInfo == null) {
                return params;
            }
            // SDKParams keys mostly match the field names, but the "payCallbackParams" key is
            // filled from cpOrderParam.
            params.put("cpOrderId", response.mOrderInfo.cpOrderId);
            params.put("amount", response.mOrderInfo.amount);
            params.put("payCallbackURL", response.mOrderInfo.payCallbackURL);
            params.put("payCallbackParams", response.mOrderInfo.cpOrderParam);
            params.put("payProductName", response.mOrderInfo.payProductName);
            params.put("payProductID", response.mOrderInfo.payProductID);
            params.put("payProductDescribe", response.mOrderInfo.payProductDescribe);
        } catch (JsonSyntaxException j) {
            j.printStackTrace();
        }
        return params;
    }


    /**
     * Round-trips the role info from Gson object to JSON text to JSONObject, so the keys follow
     * Gson's field naming. Empty input, a missing role block, or either parse failure returns an
     * empty JSONObject, because roleJson is only reassigned after a successful conversion.
     */
    public static JSONObject parseRoleJsonStr(String data) {
        JSONObject roleJson = new JSONObject();
        if (TextUtils.isEmpty(data)) {
            return roleJson;
        }

        try {
            QrCodePayResponse response = GsonUtil.gson().fromJson(data, QrCodePayResponse.class);
            if (response != null && response.mRoleInfo != null) {
                String roleJsonStr = GsonUtil.gson().toJson(response.mRoleInfo);
                roleJson = new JSONObject(roleJsonStr);
            }
        } catch (JsonSyntaxException j) {
            j.printStackTrace();
        } catch (JSONException j) {
            j.printStackTrace();
        }

        return roleJson;
    }

    /**
     * Skips a null target, an empty key or a null value without changing the object; a
     * JSONException from put is only printed.
     */
    private static void putJson(JSONObject jsonObject, String key, Object obj) {
        if (jsonObject == null || TextUtils.isEmpty(key) || obj == null) {
            return;
        }

        try {
            jsonObject.put(key, obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
