/*
 * Adds the purchase details that an order gathers to the channel's pay info. It is built either
 * from a <product> element of the games config or as a copy of another pay info. Pay time, expiry,
 * discount and response are set after creation and leave only through getJson.
 */
package com.drateno.android.sdk.constants;

import com.drateno.sdk.adapter.entity.ChannelPayInfo;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;

/** A product of the games config, with the order being paid for it. */
public class ProductData extends ChannelPayInfo {
    /**
     * productDesc is filled only from a config element or copied from another ProductData. The
     * four fields after it start at 0 or null.
     */
    private String productDesc;
    private long paytime;
    private long expiresTime;
    private double discount;
    private String response;

    /** From a {@code <product>} element of the games config. */
    public ProductData(Element product) {
        // getAttribute gives empty text for a missing attribute, so productPrice and isRepeated
        // must be present and numeric. Otherwise parsing throws NumberFormatException. For
        // example, isRepeated="1" gives repeated 1.
        productId = product.getAttribute("productId");
        productName = product.getAttribute("productName");
        productDesc = product.getAttribute("productDesc");
        currency = product.getAttribute("currency");
        channelFid = product.getAttribute("channelFid");
        productPrice = Double.parseDouble(product.getAttribute("productPrice"));
        repeated = Integer.parseInt(product.getAttribute("isRepeated"));
    }

    /**
     * Copies the pay-info fields. productDesc comes across only when the source is itself a
     * ProductData; pay time, expiry, discount and response are not copied.
     */
    public ProductData(ChannelPayInfo info) {
        orderId = info.getOrderId();
        productId = info.getProductId();
        productName = info.getProductName();
        productPrice = info.getProductPrice();
        currency = info.getCurrency();
        channelFid = info.getChannelFid();
        extra = info.getExtra();
        repeated = info.isRepeated();
        if (info instanceof ProductData) {
            productDesc = ((ProductData) info).productDesc;
        }
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setPaytime(long paytime) {
        this.paytime = paytime;
    }

    public void setexpiresTime(long expiresTime) {
        this.expiresTime = expiresTime;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    /** The order as the local miss-order store keeps it. */
    public JSONObject getJson() {
        // The order's extra is stored under the key "extras". Putting a null value removes that
        // key, so an order without an id has no orderId entry.
        JSONObject json = new JSONObject();
        try {
            json.put("productId", productId);
            json.put("orderId", orderId);
            json.put("paytime", paytime);
            json.put("extras", extra);
            json.put("expiresTime", expiresTime);
            json.put("discount", discount);
            json.put("response", response);
        } catch (JSONException e) {
            // Only a NaN or infinite discount can make put fail; that failure is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
        return json;
    }
}
