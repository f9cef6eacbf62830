/*
 * Turns an encrypted server reply into a ResponseState and hands its data object to subclasses.
 * parseBody expects a JSON envelope with status c and Base64 text d. It decodes and decrypts d
 * with the request's EncryptSpec, gunzips it in GZ_RA mode, then reads the state and data objects.
 * Each failing step reports its own code to the RemoteManager reporter and stops. Subclasses
 * implement handleData and may override handleFailedData, and the success, code and message
 * accessors read whatever state the parse left.
 */
package cn.dallevan.ftimpl.protocol;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.remote.RemoteManager;
import cn.dallevan.base.remote.RemoteResponse;
import cn.dallevan.base.security.EncryptMode;
import cn.dallevan.base.security.EncryptSpec;
import cn.dallevan.base.utils.Check;
import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.base.utils.ZipUtil;
import cn.dallevan.ftimpl.crypto.CryptoHelper;

import java.io.IOException;

public abstract class FtResponse implements RemoteResponse {

    private static final String TAG = "FTResponse";

    private final static String DEFAULT_ERROR_MSG = "网络请求发生异常";
    private final static CryptoHelper decryptor = new CryptoHelper();

    /**
     * Starts with code 400902, so success() is false unless a parsed state with code 2000000
     * replaces it; most failure paths below leave this default untouched.
     */
    protected ResponseState state = new ResponseState();

    @Override
    public void parseBody(byte[] body, EncryptSpec encryptSpec, String requestId) {
        // A null or empty body sets code -1 with a connection error message, so composeMsg gives
        // "(-1)" followed by that message.
        if (body == null || body.length == 0) {
            // failed
            state.code = -1;
            state.message = "网络连接发生错误";
            RemoteManager.getInstance().reporter().reportFailure(requestId, state.code, state.message);
            return;
        }

        // parse and decrypt
        if (encryptSpec == null) {
            RemoteManager.getInstance().reporter().reportFailure(requestId, 5001001, "encrypt spec is null");
            return;
        }

        // Decoded with the platform default charset before JSON parsing.
        String cipherText = new String(body);
        Gson gson = GsonUtil.gson();
        ResponseEnvelope envelope = null;
        try {
            envelope = gson.fromJson(cipherText, ResponseEnvelope.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
        // statusCode defaults to -1, so an envelope without "c" counts as failed, as does a body
        // that is not JSON or only blanks.
        if (envelope == null || !envelope.isOk()) {
            Check.debugCheck(false);
            LogHelper.w(TAG, "request body encrypted with wrong key.");
            RemoteManager.getInstance().reporter().reportFailure(requestId, 5001004, "request body encrypted with wrong key.");
            return;
        }

        byte[] decoded = null;

        try {
            // Android's Base64.decode throws IllegalArgumentException on bad input, which is
            // caught here and reported as 5001003.
            decoded = Base64.decode(envelope.cipherText, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            RemoteManager.getInstance().reporter().reportFailure(requestId, 5001003, "base64 decode failed");
            return;
        }
        byte[] jsonText = decryptor.decrypt(decoded, encryptSpec);
        if (jsonText == null || jsonText.length == 0) {
            LogHelper.w(TAG, "decrypt body failed.");
            RemoteManager.getInstance().reporter().reportFailure(requestId, 5001002, "decrypt failed");
            return;
        }

        // Decryption comes first, and only GZ_RA replies are also gunzipped; an unzip failure sets
        // state code 400901.
        if (encryptSpec.getMode() == EncryptMode.GZ_RA) {
            try {
                jsonText = ZipUtil.gunzip(jsonText);
            } catch (IOException e) {
                e.printStackTrace();
                state.code = 400901;
                RemoteManager.getInstance().reporter().reportFailure(requestId, state.code, "unzip response failed");
                return;
            }
        }

        JsonObject jsonDocument = GsonUtil.toJsonObject(jsonText);
        if (jsonDocument == null) {
            LogHelper.w(TAG, "Invalid Response body.");
            RemoteManager.getInstance().reporter().reportFailure(requestId, 5001005, "Invalid Response body.");
            return;
        }

        try {
            LogHelper.d(TAG, jsonDocument.toString());
            // A missing state tag gives null and returns without reporting success or failure. A
            // state tag that is not an object throws and is reported as 5001006.
            ResponseState obj = GsonUtil.gson().fromJson(jsonDocument.getAsJsonObject("state"), ResponseState.class);
            if (obj == null) {
                LogHelper.w(TAG, "Response body without state tag.");
                return;
            }
            state = obj;

            // handleData or handleFailedData runs only when a data object is present. Success is
            // reported for any parsed state, including a non-success code, and exceptions thrown
            // by the handlers are reported as 5001006.
            JsonObject jsonData = jsonDocument.getAsJsonObject("data");

            if (jsonData != null) {
                if (success()) {
                    handleData(jsonData);
                } else {
                    handleFailedData(jsonData);
                }
            }

            RemoteManager.getInstance().reporter().reportSuccess(requestId);
        } catch (Exception e) {
            e.printStackTrace();
            RemoteManager.getInstance().reporter().reportFailure(requestId, 5001006, e.getMessage());
        }
    }

  protected boolean handleFailedData(JsonObject jsonObject) {
    return true;
  }

    private class ResponseEnvelope {
        @Expose
        @SerializedName("c")
        private int statusCode = -1;

        public boolean isOk() {
            return statusCode == 1;
        }

        @Expose
        @SerializedName("d")
        private String cipherText;
    }

    /**
     * Code 2000000 is the only value success() accepts.
     */
    private class ResponseState {
        @Expose
        @SerializedName("code")
        private int code = 400902;

        @Expose
        @SerializedName("msg")
        private String message = DEFAULT_ERROR_MSG;

    }

    @Override
    public boolean success() {
        return state.code == 2000000;
    }

    @Override
    public int stateCode() {
        return state.code;
    }

    @Override
    public String message() {
        return state.message;
    }

    @Override
    public String composeMsg() {
        // For example, the default state gives "(400902)" followed by the default error message.
        return "(" + state.code + ")" + state.message;
    }

    /**
     * 解析返回值，将返回值填充到对象
     * 
     * @param data
     */
    abstract protected boolean handleData(JsonObject data);
}
