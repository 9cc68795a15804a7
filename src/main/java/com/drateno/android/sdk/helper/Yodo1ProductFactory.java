/*
 * Holds the games config's <product> elements in document order and hands out fresh ProductData
 * copies of them, so callers may change what they get. A separate map keeps the pay info the
 * channel last reported for each product id. All access is synchronized on the shared instance.
 */
package com.drateno.android.sdk.helper;

import android.app.Application;

import com.drateno.android.sdk.constants.ProductData;
import com.drateno.android.sdk.kit.YPropertiesUtils;
import com.drateno.sdk.adapter.entity.ChannelPayInfo;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The products of the games config ({@code <product>} elements), and the channel's updates of
 * them. Products are handed out as fresh objects, since callers change them.
 */
class Yodo1ProductFactory {
    private static final Yodo1ProductFactory INSTANCE = new Yodo1ProductFactory();
    /**
     * Filled once by init and never cleared; the elements belong to the cached config document.
     */
    private final List<Element> products = new ArrayList<>();
    /**
     * Keyed by product id; a later update for the same id replaces the earlier one.
     */
    private final Map<String, ChannelPayInfo> channelProducts = new HashMap<>();

    static Yodo1ProductFactory getInstance() {
        return INSTANCE;
    }

    synchronized void init(Application application) {
        Document config = YPropertiesUtils.getInstance().getGamesConfig();
        // A non-empty list means init already ran. A null config, before the core starts, returns
        // without filling anything, so a later call can still load the products.
        if (!products.isEmpty() || config == null) {
            return;
        }
        NodeList nodes = config.getElementsByTagName("product");
        for (int i = 0; i < nodes.getLength(); i++) {
            products.add((Element) nodes.item(i));
        }
    }

    synchronized List<Element> getAllProduct() {
        // A new list is returned, but it holds the same shared Element objects.
        return new ArrayList<>(products);
    }

    synchronized Element getProductElement(String productId) {
        // Linear search in document order; if two products share an id, the first one wins.
        for (Element product : products) {
            if (product.getAttribute("productId").equals(productId)) {
                return product;
            }
        }
        return null;
    }

    synchronized List<ProductData> getProducts() {
        List<ProductData> list = new ArrayList<>();
        for (Element product : products) {
            // Builds new objects on every call, so changes a caller makes never reach other
            // callers.
            list.add(new ProductData(product));
        }
        return list;
    }

    /** A new object for the product, or null for an unknown id. */
    synchronized ProductData getProductData(String productId) {
        Element product = getProductElement(productId);
        return product == null ? null : new ProductData(product);
    }

    synchronized void updateProduct(ChannelPayInfo info) {
        channelProducts.put(info.getProductId(), info);
    }

    synchronized ChannelPayInfo getCachedProduct(String productId) {
        // Returns null when the channel has reported nothing for this id.
        return channelProducts.get(productId);
    }
}
