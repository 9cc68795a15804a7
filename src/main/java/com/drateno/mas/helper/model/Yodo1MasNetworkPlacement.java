/*
 * One placement in a waterfall, with its network code, price and price type.
 */
package com.drateno.mas.helper.model;

public class Yodo1MasNetworkPlacement {
    public String network_code;
    public double price;
    public String price_type;
    public String business_id;
}
