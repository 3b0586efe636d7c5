/*
 * Wraps an IabHelper to run in-app billing for one activity and reports outcomes through an
 * OnPaymentListener. setupPayment must run first: its asynchronous callback registers a receiver
 * for purchase-update broadcasts and then starts queryInventory. The query callback caches SKU
 * details, records owned purchases and consumes owned consumable SKUs. Purchases started by
 * subscribeMonthlyItem or buyItemConsumeItem finish in the purchase listener, which records them
 * and consumes non-subscription items. A shared list of PurchaseStatus entries tracks each
 * recorded purchase as processing, valid or failed, and feeds isAnyPaymentInQuery, containSaleItem
 * and getPurchasesJsonData.
 */
package com.security.supervpn.payment;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;

import com.security.supervpn.core.CoreApp;
import com.security.supervpn.debug.DebugLog;
import com.security.supervpn.util.Constants;
import com.security.supervpn.util.IabBroadcastReceiver;
import com.security.supervpn.util.IabHelper;
import com.security.supervpn.util.IabResult;
import com.security.supervpn.util.Inventory;
import com.security.supervpn.util.Purchase;
import com.security.supervpn.util.SkuDetails;

import java.util.ArrayList;
import java.util.HashMap;

public class PaymentManager {
    private IabHelper mIabHelper;
    private IabBroadcastReceiver mBroadcastReceiver;
    private Activity mActivity;
    private boolean isPaymentValid;
    /**
     * Becomes true after a successful inventory query, and only a new setupPayment call resets it
     * to false.
     */
    private boolean isPaymentDetailValid;
    private boolean isPaymentSetupCompleted;
    /**
     * Null until the first successful inventory query, and replaced with a new map on each later
     * success.
     */
    private HashMap<String, SkuDetails> mapSkuDetails;
    /**
     * Entries are appended on every record without removing earlier ones, so repeated queries can
     * hold several entries for one purchase, and lookups stop at the first match.
     */
    private ArrayList<PurchaseStatus> listPurchaseStatus;
    private boolean isPaymentDetailQuerying;
    private OnPaymentListener mOnPaymentListener;
    private IabBroadcastReceiver.IabBroadcastListener mBroadcastListener;
    public PaymentManager(Activity activity, IabBroadcastReceiver.IabBroadcastListener listener, OnPaymentListener paymentListener) {
        mActivity = activity;
        mOnPaymentListener = paymentListener;
        mBroadcastListener = listener;
        listPurchaseStatus = new ArrayList<>();
    }

    /**
     * Flags are reset before startSetup so callers that poll them during setup see it as
     * incomplete. The callback sets isPaymentSetupCompleted on both outcomes, so that flag means
     * finished, not succeeded.
     */
    public void setupPayment() {
        try {
            mIabHelper = new IabHelper(mActivity, Constants.getBase64Code());
            mIabHelper.enableDebugLogging(true);
            isPaymentValid = false;
            isPaymentDetailValid = false;
            isPaymentSetupCompleted = false;
            mIabHelper.startSetup(result -> {
                isPaymentSetupCompleted = true;
                if (!result.isSuccess()) {
                    isPaymentValid = false;
                    DebugLog.e("Payment setup failed");
                    mOnPaymentListener.onPaymentSetupFailed("Payment setup failed");
                    return;
                }
                // Checked after the failure branch, so a failed setup still reports to the
                // listener even if destroyPayment has already run.
                if (mIabHelper == null) return;
                // The receiver is registered only on success, which is why destroyPayment checks
                // it for null before unregistering.
                mBroadcastReceiver = new IabBroadcastReceiver(mBroadcastListener);
                IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                mActivity.registerReceiver(mBroadcastReceiver, broadcastFilter);
                mOnPaymentListener.onPaymentSetupCompleted();
                isPaymentValid = true;
                // The inventory query is chained here so it never starts before setup has
                // succeeded.
                queryInventory();
            });
        } catch (Exception e) {
            isPaymentValid = false;
            DebugLog.e("Payment setup failed");
            mOnPaymentListener.onPaymentSetupFailed("Payment setup failed");
        }
    }

    /**
     * Requires a helper created by setupPayment. The helper allows one asynchronous operation at a
     * time, and a clash is reported as a setup failure after the querying flag is cleared.
     */
    public void queryInventory() {
        try {
            isPaymentDetailQuerying = true;
            mIabHelper.queryInventoryAsync(true, Payment.LIST_CONSUME_SKUS, Payment.LIST_SUBSCRIPTION_SKUS, mGotInventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            DebugLog.e("Error querying inventory. Another async operation in progress.");
            isPaymentDetailQuerying = false;
            mOnPaymentListener.onPaymentSetupFailed("Error querying inventory. Another async operation in progress.");
        }
    }

    /**
     * Returns whether the helper recognised and handled the result, so the activity can fall back
     * to its own handling when this returns false.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return mIabHelper.handleActivityResult(requestCode, resultCode, data);
    }

    public void subscribeMonthlyItem(String sku) {
        try {
            // Both purchase flows use request code 10001, which the helper matches when
            // onActivityResult forwards the result, and the value from CoreApp.getUUID goes as
            // developer payload.
            mIabHelper.launchSubscriptionPurchaseFlow(mActivity, sku, 10001, mPurchaseFinishedListener, CoreApp.getUUID());
        } catch (IabHelper.IabAsyncInProgressException e) {
            mOnPaymentListener.onPaymentMessage("Error launching purchase flow. Another async operation in progress.");
        }
    }

    public void buyItemConsumeItem(String itemId) {
        try {
            mIabHelper.launchPurchaseFlow(mActivity, itemId, 10001, mPurchaseFinishedListener, CoreApp.getUUID());
        } catch (IabHelper.IabAsyncInProgressException e) {
            mOnPaymentListener.onPaymentMessage("Error launching purchase flow. Another async operation in progress.");
        }
    }

    // The payload is read but not checked; every purchase is accepted.
    private boolean verifyDeveloperPayload(Purchase p) {
        p.getDeveloperPayload();
        return true;
    }


    /**
     * Every branch reports onPaymentQueryCompleted, so the caller can always end its loading
     * state. The querying flag is cleared first so isAnyPaymentInQuery already reflects it.
     */
    private IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            isPaymentDetailQuerying = false;
            if (mIabHelper == null) {
                mOnPaymentListener.onPaymentQueryCompleted();
                return;
            }
            if (result.isFailure()) {
                mOnPaymentListener.onPaymentQueryCompleted();
                mOnPaymentListener.onPaymentMessage("Failed to query inventory: " + result);
                return;
            }
            isPaymentDetailValid = true;
            // SKU details are cached before purchases are processed, so getSkuDetail works once
            // isPaymentDetailValid reads true.
            fillSkuDetails(inventory);
            // Each owned consumable is recorded, marked processing and consumed, and the consume
            // callback later marks it valid or failed. If the helper reports another async
            // operation in progress, the entry is marked failed at once.
            for (String skuItem : Payment.LIST_CONSUME_SKUS) {
                Purchase ret = inventory.getPurchase(skuItem);
                if (ret != null) {
                    putPurchase(ret);
                    startCheckValidPurchase(ret);
                    try {
                        mIabHelper.consumeAsync(ret, mConsumeFinishedListener);
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        failCheckValidPurchase(ret);
                        mOnPaymentListener.onPaymentMessage("Error consuming : " + ret.getSku());
                    }
                }
            }
            // The monthly subscription is not consumed, so an owned one is marked valid right away
            // with no processing phase.
            Purchase subscribePurchase = inventory.getPurchase("com.security.supervpn.subscribe_monthly");
            if (subscribePurchase != null) {
                DebugLog.d("Subscription monthly :" + "\n" + subscribePurchase);
                putPurchase(subscribePurchase);
                successCheckValidPurchase(subscribePurchase);
            }
            mOnPaymentListener.onPaymentQueryCompleted();
        }
    };


    /**
     * Settles a consumable recorded as processing. Success marks it valid and passes the purchase
     * on, while failure marks it invalid and sends a message.
     */
    private IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            if (mIabHelper == null) return;
            if (result.isSuccess()) {
                successCheckValidPurchase(purchase);
                DebugLog.d("consume success : " + purchase);
                mOnPaymentListener.onPaymentConsumeSuccess(purchase);

            } else {
                failCheckValidPurchase(purchase);
                mOnPaymentListener.onPaymentMessage("Error while consuming: " + result);
            }

        }
    };

    private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {

        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            DebugLog.d("Purchase finished: " + result + ", purchase: " + purchase);

            if (mIabHelper == null) return;

            if (result.isFailure()) {
                mOnPaymentListener.onPaymentMessage("Error purchasing: " + result);
                return;
            }
            if (!verifyDeveloperPayload(purchase)) {
                mOnPaymentListener.onPaymentMessage("Error purchasing. Authenticity verification failed.");
                return;
            }
            // Recorded before the SKU switch so both branches can find the entry by order id.
            putPurchase(purchase);
            // The subscription SKU is final on purchase and is marked valid at once. Every other
            // SKU is treated as consumable: it is marked processing and then consumed, and
            // onPaymentSuccess is sent before the consume result is known.
            switch (purchase.getSku()) {
                case "com.security.supervpn.subscribe_monthly":
                    successCheckValidPurchase(purchase);
                    DebugLog.d("Buy subscription success!");
                    mOnPaymentListener.onPaymentSuccess(purchase);
                    break;
                default:
                    try {
                        startCheckValidPurchase(purchase);
                        DebugLog.d("Buy item success : " + purchase);
                        mOnPaymentListener.onPaymentSuccess(purchase);
                        mIabHelper.consumeAsync(purchase, mConsumeFinishedListener);
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        mOnPaymentListener.onPaymentMessage("Error consuming item. Another async operation in progress.");
                    }
                    break;

            }
        }
    };


    /**
     * Nulling the helper after dispose is what makes pending callbacks return early. If dispose
     * throws, the helper stays set and only a message is sent.
     */
    public void destroyPayment() {
        if (mBroadcastReceiver != null) {
            mActivity.unregisterReceiver(mBroadcastReceiver);
        }
        if (mIabHelper != null) {
            try {
                mIabHelper.disposeWhenFinished();
                mIabHelper = null;
            } catch (Exception e) {
                mOnPaymentListener.onPaymentMessage("Payment dispose error!");
            }
        }

    }


    /**
     * Builds a fresh map from both SKU lists, so details from an earlier query do not linger. A
     * SKU in both lists keeps its consumable details, which are put last.
     */
    private void fillSkuDetails(Inventory inv) {
        mapSkuDetails = new HashMap<>();
        for (String sku : Payment.LIST_SUBSCRIPTION_SKUS) {
            mapSkuDetails.put(sku, inv.getSkuDetails(sku));
        }
        for (String sku : Payment.LIST_CONSUME_SKUS) {
            mapSkuDetails.put(sku, inv.getSkuDetails(sku));
        }
    }

    /**
     * Throws if called before any successful inventory query, since the map is still null then, so
     * check isPaymentDetailValid first.
     */
    SkuDetails getSkuDetail(String sku) {
        return mapSkuDetails.get(sku);
    }


    private void putPurchase(Purchase purchase) {
        listPurchaseStatus.add(new PurchaseStatus(purchase));
    }

    /**
     * Matches by order id and marks only the first matching entry, and a purchase with no recorded
     * entry changes nothing.
     */
    private void startCheckValidPurchase(Purchase purchase) {
        for (PurchaseStatus ptStatus : listPurchaseStatus) {
            if (purchase.getOrderId().equals(ptStatus.purchase.getOrderId())) {
                ptStatus.isProcessing = true;
                break;
            }
        }
    }

    private void successCheckValidPurchase(Purchase purchase) {
        for (PurchaseStatus ptStatus : listPurchaseStatus) {
            if (purchase.getOrderId().equals(ptStatus.purchase.getOrderId())) {
                ptStatus.isProcessing = false;
                ptStatus.isValid = true;
                break;
            }
        }
    }

    /**
     * Unlike the other two updates, this one matches by SKU, so it marks the first recorded entry
     * with that SKU as failed.
     */
    private void failCheckValidPurchase(Purchase purchase) {
        for (PurchaseStatus ptStatus : listPurchaseStatus) {
            if (purchase.getSku().equals(ptStatus.purchase.getSku())) {
                ptStatus.isProcessing = false;
                ptStatus.isValid = false;
                break;
            }
        }
    }

    /**
     * True while the inventory query runs or while any recorded consumable is still waiting for
     * its consume result.
     */
    public boolean isAnyPaymentInQuery() {
        if (isPaymentDetailQuerying) return true;
        for (PurchaseStatus ptStatus : listPurchaseStatus) {
            if (ptStatus.isProcessing) return true;
        }
        return false;
    }

    /**
     * Only entries already marked valid count, so a sale SKU that is still being consumed, or has
     * failed, is ignored.
     */
    public boolean containSaleItem() {
        for (PurchaseStatus ptStatus : listPurchaseStatus) {
            if (ptStatus.isValid && (ptStatus.purchase.getSku().contains("sale20") || ptStatus.purchase.getSku().contains("sale50"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Joins the raw JSON of valid entries into an array. For example, valid entries A and B build
     * "[A,B," and the trailing comma is cut to give "[A,B]". With no valid entries the result is
     * "[]".
     */
    public String getPurchasesJsonData() {
        String json = "[";
        for (PurchaseStatus ptStatus : listPurchaseStatus) {
            if (ptStatus.isValid) {
                String item = ptStatus.purchase.getOriginalJson() + ",";
                json += item;
            }
        }
        if (json.endsWith(",")) json = json.substring(0, json.length() - 1);
        json += "]";
        return json;
    }

    /**
     * Forgets all recorded purchases without touching the setup or query flags, so
     * isAnyPaymentInQuery then depends only on the querying flag.
     */
    public void clearPurchases() {
        listPurchaseStatus.clear();
    }

    public boolean isPaymentDetailValid() {
        return isPaymentDetailValid;
    }

    public boolean isPaymentSetupCompleted() {
        return isPaymentSetupCompleted;
    }
}
