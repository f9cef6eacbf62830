/*
 * Response handler whose handleData reports success for any data, null included, without reading
 * it.
 */
package cn.dallevan.channel.protocol;

import com.google.gson.JsonObject;
import cn.dallevan.ftimpl.protocol.FtResponse;

/**
 * 接收所有返回数据，不做任何处理
 */
public class AcceptAllChannelProtocol extends FtResponse {
    @Override
    protected boolean handleData(JsonObject dataObj) {
        return true;
    }
}
