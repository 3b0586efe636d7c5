// Stand-in for the store app's billing service (a store, not rebuilt here), for the start command
// and the tests. Billing is supported, it prices the SKUs it is asked for from its own list, owns
// no purchases, and its buy screen answers "cancelled by the user". Only a test's own call
// (answerWithPurchase) makes the buy screen answer with a purchase, signed with no store key.
// install() makes it reachable the way an installed store is found.
package com.security.supervpn.apiserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class StoreBillingService extends IInAppBillingService.Stub {
    private static final Map<String, Long> PRICES = new LinkedHashMap<>();

    static {
        PRICES.put("com.security.supervpn.consume_1_month", 2_990_000L);
        PRICES.put("com.security.supervpn.consume_1_month_sale20", 2_390_000L);
        PRICES.put("com.security.supervpn.consume_1_month_sale50", 1_490_000L);
        PRICES.put("com.security.supervpn.consume_3_month", 7_990_000L);
        PRICES.put("com.security.supervpn.consume_3_month_sale20", 6_390_000L);
        PRICES.put("com.security.supervpn.consume_3_month_sale50", 3_990_000L);
        PRICES.put("com.security.supervpn.subscribe_monthly", 2_490_000L);
    }

    private final Application app;
    private String purchaseToAnswer;

    public StoreBillingService(Application app) {
        this.app = app;
    }

    public static String price(String sku) {
        return String.format(java.util.Locale.US, "$%.2f", PRICES.get(sku) / 1e6);
    }

    public void install() {
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.android.vending";
        info.serviceInfo.name = "com.android.vending.billing.InAppBillingService";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name), this);
    }

    /** A test's own call: the next buy screen answers with a purchase of this SKU. */
    public void answerWithPurchase(String sku) {
        purchaseToAnswer = sku;
    }

    /** What the buy screen gives back to the activity that opened it. */
    public void answerBuyScreen(Activity activity) {
        Intent result = new Intent();
        if (purchaseToAnswer == null) {
            result.putExtra("RESPONSE_CODE", 1);
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, result);
            return;
        }
        String json = "{\"orderId\":\"GPA.0001\",\"packageName\":\"" + app.getPackageName() + "\",\"productId\":\""
                + purchaseToAnswer + "\",\"purchaseTime\":" + System.currentTimeMillis()
                + ",\"purchaseState\":0,\"purchaseToken\":\"token-" + purchaseToAnswer + "\"}";
        result.putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", json).putExtra("INAPP_DATA_SIGNATURE", "unsigned");
        purchaseToAnswer = null;
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return 0;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            if (PRICES.containsKey(sku)) {
                details.add("{\"productId\":\"" + sku + "\",\"type\":\"" + type + "\",\"price\":\"" + price(sku)
                        + "\",\"price_amount_micros\":" + PRICES.get(sku) + ",\"price_currency_code\":\"USD\",\"title\":\"" + sku + "\"}");
            }
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 0);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 0);
        answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(app, 0,
                new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku), PendingIntent.FLAG_IMMUTABLE));
        return answer;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 0);
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>());
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>());
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>());
        return answer;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return 0;
    }
}
