/*
 * Base of server answers: read checks the state block and leaves the data block to the subclass's
 * parse. Code and message are kept on the object, so a caller checks read's result or isSuccess
 * and then reads getCode or getErrorMessage. setError lets local failures use the same fields.
 */
package cn.melbenex.sdk.net;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import cn.melbenex.sdk.utils.GsonHolder;

/**
 * A server answer {"state":{"code":..,"msg":..},"data":{..}}; code 2000000 is success.
 */
public abstract class BaseResponse {
    public static final int CODE_SUCCESS = 2000000;
    /**
     * Stays -1 until read or setError sets it, so isSuccess is false on a fresh object.
     */
    private int code = -1;
    private String errorMessage = "";

    /**
     * Reads the data object; false when it lacks what the answer needs.
     */
    protected abstract boolean parse(JsonObject data);

    /**
     * Reads a whole answer; true when it is a success whose data parsed.
     */
    public boolean read(String body) {
        JsonObject json = GsonHolder.toJsonObject(body);
        if (json == null || !json.has("state")) {
            // Unparseable text, non-object JSON and a missing state all end here, with the raw
            // body kept in the message.
            setError(-1, "bad response: " + body);
            return false;
        }
        JsonObject state = json.getAsJsonObject("state");
        code = state.get("code").getAsInt();
        JsonElement msg = state.get("msg");
        // An absent or JSON-null msg becomes "", so getErrorMessage never returns null after read.
        errorMessage = msg == null || msg.isJsonNull() ? "" : msg.getAsString();
        if (code != CODE_SUCCESS) {
            // On a failure code the data is not parsed, but code and message stay available.
            return false;
        }
        JsonElement data = json.get("data");
        // Missing or non-object data becomes an empty object, so parse always receives a non-null
        // JsonObject. Example: {"state":{"code":2000000},"data":[]} calls parse with {}.
        return parse(data != null && data.isJsonObject() ? data.getAsJsonObject() : new JsonObject());
    }

    public void setError(int code, String message) {
        this.code = code;
        this.errorMessage = message;
    }

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }

    public int getCode() {
        return code;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
