/*
 * Parses the JSON body of an update-check response into an UpdateParams through Gson and keeps it
 * for getParams. handleData reports failure only when Gson returns null.
 */
package cn.dallevan.ftimpl.init.checkupdate;

import com.google.gson.JsonObject;
import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.ftimpl.protocol.FtResponse;

public class UpdateCheckProtocol extends FtResponse {
    private UpdateParams params;

    @Override
    protected boolean handleData(JsonObject jsonObject) {
        params = GsonUtil.gson().fromJson(jsonObject, UpdateParams.class);
        if(params == null)
            return false;
        return true;
    }

    public UpdateParams getParams() {
        return params;
    }

}
