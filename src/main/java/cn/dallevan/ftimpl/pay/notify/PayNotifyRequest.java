/*
 * Request body for pay.notify.pay, filled from the params that PayResultReceiver builds: the
 * server order id and payResult, 1 for success and 0 for failure. A missing payResult also reads
 * as 0.
 */
package cn.dallevan.ftimpl.pay.notify;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import cn.dallevan.base.param.SDKParams;
import cn.dallevan.ftimpl.protocol.FtRequest;

/**
 * pay.notify.pay 请求：渠道支付结果通知
 */
public class PayNotifyRequest extends FtRequest {
    @Expose
    @SerializedName("dsOrderId")
    private String dsOrderId;
    // 1 成功，0 失败
    @Expose
    @SerializedName("payResult")
    private int payResult;

    @Override
    public void init(SDKParams params) {
        dsOrderId = params.get("dsOrderId", "");
        payResult = params.get("payResult", 0);
    }
}
