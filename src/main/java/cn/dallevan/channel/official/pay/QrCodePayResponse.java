/*
 * Gson target for the QR payment reply. It maps an orderInfo object to OrderInfo and keeps
 * roleInfo untyped. Every field carries @Expose, so GsonUtil's Gson fills it.
 */
package cn.dallevan.channel.official.pay;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 扫码支付下发的订单与角色信息
 */
class QrCodePayResponse {
    @Expose
    @SerializedName("orderInfo")
    OrderInfo mOrderInfo;

    @Expose
    @SerializedName("roleInfo")
    Object mRoleInfo;

    static class OrderInfo {
        @Expose
        @SerializedName("cpOrderId")
        String cpOrderId;
        @Expose
        @SerializedName("amount")
        Integer amount;
        @Expose
        @SerializedName("payCallbackURL")
        String payCallbackURL;
        @Expose
        @SerializedName("cpOrderParam")
        String cpOrderParam;
        @Expose
        @SerializedName("payProductName")
        String payProductName;
        @Expose
        @SerializedName("payProductID")
        String payProductID;
        @Expose
        @SerializedName("payProductDescribe")
        String payProductDescribe;
    }
}
