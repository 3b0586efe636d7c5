package com.security.supervpn.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product as the store describes it: id, title and price.
 */
public class SkuDetails {
    private final String itemType;
    private final String sku;
    private final String price;
    private final long priceAmountMicros;
    private final String title;

    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        this.itemType = itemType;
        JSONObject json = new JSONObject(jsonSkuDetails);
        sku = json.optString("productId");
        price = json.optString("price");
        priceAmountMicros = json.optLong("price_amount_micros");
        title = json.optString("title");
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return itemType;
    }

    public String getPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getTitle() {
        return title;
    }
}
