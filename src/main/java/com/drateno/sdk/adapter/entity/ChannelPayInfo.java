/*
 * Holds one product and its order as a channel handles them. Most fields have getters but no
 * setters, so subclasses or code in this package fill them. Only the order id, the price and the
 * extra data can be changed from outside.
 */
package com.drateno.sdk.adapter.entity;

/** A product as a channel sells it, with the order being paid for. */
public class ChannelPayInfo {
    protected String orderId;
    protected String productId;
    protected String productName;
    protected double productPrice;
    protected String currency;
    protected String channelFid;
    protected String extra;
    /** 1 consumable, 0 non-consumable, 2 subscription (the games config's isRepeated). */
    protected int repeated;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public double getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(double productPrice) {
        this.productPrice = productPrice;
    }

    public String getCurrency() {
        return currency;
    }

    public String getChannelFid() {
        return channelFid;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Returns the int code, not a boolean: 1, 0 or 2 as listed on the field.
     */
    public int isRepeated() {
        return repeated;
    }

    @Override
    public String toString() {
        // Leaves out channelFid, extra and repeated.
        return "ChannelPayInfo{orderId='" + orderId + "', productId='" + productId + "', productName='"
                + productName + "', productPrice=" + productPrice + ", currency='" + currency + "'}";
    }
}
