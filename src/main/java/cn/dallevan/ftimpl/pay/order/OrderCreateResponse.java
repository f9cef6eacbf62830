/*
 * Parses the pay.order.create data into an Order and, through fill, copies it into the purchase
 * params. A reply is handled only when an order with a dsOrderId is present, and fill relies on
 * that because it dereferences order.
 */
package cn.dallevan.ftimpl.pay.order;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.google.gson.JsonObject;

import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.ftimpl.protocol.FtResponse;

/**
 * pay.order.create 应答：服务端订单号与商品信息
 */
public class OrderCreateResponse extends FtResponse {
    private Order order;

    static class Order {
        @Expose
        @SerializedName("dsOrderId")
        String dsOrderId;
        @Expose
        @SerializedName("amount")
        int amount;
        @Expose
        @SerializedName("payProductName")
        String payProductName;
        @Expose
        @SerializedName("payProductID")
        String payProductID;
        @Expose
        @SerializedName("payProductDescribe")
        String payProductDescribe;
        @Expose
        @SerializedName("payCallbackURL")
        String payCallbackURL;
    }

    @Override
    protected boolean handleData(JsonObject data) {
        order = GsonUtil.gson().fromJson(data, Order.class);
        return order != null && order.dsOrderId != null;
    }

    /**
     * 订单信息写入 params，供渠道支付使用
     */
    public SDKParams fill(SDKParams params) {
        // The server's values replace what the caller sent under the same keys; for example, an
        // amount of 600 in the reply overwrites the requested amount. payCallbackParams is not in
        // Order, so it stays as the caller set it.
        return params.put("dsOrderId", order.dsOrderId)
                .put("amount", Integer.valueOf(order.amount))
                .put("payProductName", order.payProductName)
                .put("payProductID", order.payProductID)
                .put("payProductDescribe", order.payProductDescribe)
                .put("payCallbackURL", order.payCallbackURL);
    }
}
