/*
 * Fluent holder for one channel payment item: every setter returns this, so calls chain. toString
 * prints all fields for logs.
 */
package cn.dallevan.channel.official.bean;

/**
 * 渠道支付的商品信息，金额单位为分
 */
public class Product {
    private String orderID;
    private String productID;
    private String productName;
    private String productDescribe;
    private String callbackURL;
    /**
     * A float holds whole fen exactly only up to 16,777,216; larger amounts may round.
     */
    private float amount;

    public String getOrderID() {
        return orderID;
    }

    public Product setOrderID(String orderID) {
        this.orderID = orderID;
        return this;
    }

    /**
     * productID, productDescribe and callbackURL have no getter, so outside this class they show
     * only through toString.
     */
    public Product setProductID(String productID) {
        this.productID = productID;
        return this;
    }

    public String getProductName() {
        return productName;
    }

    public Product setProductName(String productName) {
        this.productName = productName;
        return this;
    }

    public Product setProductDescribe(String productDescribe) {
        this.productDescribe = productDescribe;
        return this;
    }

    public Product setCallbackURL(String callbackURL) {
        this.callbackURL = callbackURL;
        return this;
    }

    public float getAmount() {
        return amount;
    }

    public Product setAmount(float amount) {
        this.amount = amount;
        return this;
    }

    @Override
    public String toString() {
        // Null fields print as "null" through string concatenation.
        return "Product{orderID=" + orderID + ", productID=" + productID + ", productName=" + productName
                + ", productDescribe=" + productDescribe + ", callbackURL=" + callbackURL + ", amount=" + amount + "}";
    }
}
