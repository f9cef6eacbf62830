/*
 * Request whose source is the LogBatch read in init from the SDK params under "dataStructure",
 * with null as the default; getRequestSource returns null until init runs.
 */
package cn.dallevan.channel.protocol;

import cn.dallevan.base.param.SDKParams;
import cn.dallevan.ftimpl.protocol.FtRequest;
import cn.dallevan.stat.event.LogBatch;

public class ChannelDataProtocol extends FtRequest {

    private LogBatch dataStructure;

    @Override
    public void init(SDKParams params) {
        dataStructure = params.get("dataStructure", null);
    }

    @Override
    protected Object getRequestSource() {
        return dataStructure;
    }
}
