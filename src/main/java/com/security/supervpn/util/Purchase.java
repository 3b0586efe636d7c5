/*
 * Holds one purchase parsed from the store's JSON, together with the raw text and the item type
 * supplied by the caller.
 */
package com.security.supervpn.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store reports it, read from its JSON.
 */
public class Purchase {
    private final String itemType;
    private final String orderId;
    private final String sku;
    private final String developerPayload;
    private final String token;
    private final String originalJson;

    /**
     * Throws JSONException only when the text is not a JSON object; missing fields become empty
     * strings through optString.
     */
    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        this.itemType = itemType;
        this.originalJson = jsonPurchaseInfo;
        JSONObject json = new JSONObject(jsonPurchaseInfo);
        orderId = json.optString("orderId");
        sku = json.optString("productId");
        developerPayload = json.optString("developerPayload");
        // The token key is read first, with purchaseToken as the fallback, so either key fills the
        // token; if neither is present, it is empty.
        token = json.optString("token", json.optString("purchaseToken"));
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getToken() {
        return token;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + itemType + "):" + originalJson;
    }
}
