/*
 * Request body for pay.order.create, copied field by field from the purchase params in init. Each
 * missing string becomes "" and a missing payType becomes 0. The token comes from the value
 * PurchaseHandler adds before sending.
 */
package cn.dallevan.ftimpl.pay.order;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import cn.dallevan.base.param.SDKParams;
import cn.dallevan.ftimpl.protocol.FtRequest;

/**
 * pay.order.create 请求：游戏的订单信息，金额单位为分
 */
public class OrderCreateRequest extends FtRequest {
    @Expose
    @SerializedName("cpOrderId")
    private String cpOrderId;
    /**
     * Declared as Object, so the amount is serialized in whatever form the caller put into params,
     * a number or text. When it is absent, it is the Integer 0.
     */
    @Expose
    @SerializedName("amount")
    private Object amount;
    @Expose
    @SerializedName("payProductName")
    private String payProductName;
    @Expose
    @SerializedName("payProductID")
    private String payProductID;
    @Expose
    @SerializedName("payProductDescribe")
    private String payProductDescribe;
    @Expose
    @SerializedName("payCallbackURL")
    private String payCallbackURL;
    @Expose
    @SerializedName("payCallbackParams")
    private String payCallbackParams;
    @Expose
    @SerializedName("clientOrderEx")
    private String clientOrderEx;
    @Expose
    @SerializedName("payType")
    private int payType;
    @Expose
    @SerializedName("token")
    private String token;

    @Override
    public void init(SDKParams params) {
        cpOrderId = params.get("cpOrderId", "");
        amount = params.get("amount", 0);
        payProductName = params.get("payProductName", "");
        payProductID = params.get("payProductID", "");
        payProductDescribe = params.get("payProductDescribe", "");
        payCallbackURL = params.get("payCallbackURL", "");
        payCallbackParams = params.get("payCallbackParams", "");
        clientOrderEx = params.get("clientOrderEx", "");
        payType = params.get("payType", 0);
        token = params.get("token", "");
    }
}
