/*
 * startSetup binds to the store's billing service and records whether subscriptions are supported;
 * queries, purchases and consumes then call that bound service. The field asyncOperation works as
 * a one-slot lock: flagStartAsync takes it and throws if it is already held, and flagEndAsync
 * frees it and runs any deferred disposeWhenFinished. Inventory queries and consumes run as tasks
 * posted to the main-thread handler. A purchase instead opens a store activity and finishes only
 * when the host activity passes its result to handleActivityResult. Owned purchases and purchase
 * results go through verifyPurchase before they are reported as valid.
 */
package com.security.supervpn.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;
import com.security.supervpn.debug.DebugLog;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's client for the store's in-app billing service (API 3). It binds to the store's
 * service; every answer comes back on the main thread, and one operation runs at a time. Each
 * purchase must carry the store's signature, checked against the given public key.
 */
public class IabHelper {
    /**
     * Codes of 0 and up mirror the store's own responses; the negative IABHELPER_ codes are set by
     * this class for failures on its own side, such as exceptions, bad replies and failed
     * signature checks.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE = -1009;

    /**
     * Item type strings sent to the store and kept in each Purchase.
     */
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    /**
     * Thrown by flagStartAsync when an operation is started while another is still running;
     * nothing is queued.
     */
    public static class IabAsyncInProgressException extends Exception {
        IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    /**
     * The argument order is purchase first, then result, which is the reverse of the purchase
     * listener.
     */
    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    private final Context context;
    private final String signatureBase64;
    /**
     * Posted query and consume tasks run on the main looper, so their remote calls and their
     * listener callbacks both happen on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set when the service connects and cleared on disconnect or dispose; while it is null,
     * purchases report billing unavailable and posted tasks fail inside their try blocks.
     */
    private IInAppBillingService service;
    private ServiceConnection serviceConnection;
    /**
     * Stays false until setup has checked it, so until then inventory queries skip subscriptions
     * and subscription purchases are refused.
     */
    private boolean subscriptionsSupported;
    private boolean debugLog;
    /**
     * Name of the running operation, or null when none is running; flagStartAsync checks it and it
     * also appears in the exception message.
     */
    private String asyncOperation;
    /**
     * Set when disposal is requested during an operation; flagEndAsync then carries it out.
     */
    private boolean disposeAfterAsync;
    /**
     * Request code of the open purchase flow, compared in handleActivityResult with the code the
     * activity reports.
     */
    private int requestCode;
    /**
     * Kept because handleActivityResult builds the Purchase with this type, not with anything read
     * from the result intent.
     */
    private String purchasingItemType;
    /**
     * Non-null only while a purchase flow is open; handleActivityResult clears it before
     * answering, so a repeated result returns false instead of reaching the listener twice.
     */
    private OnIabPurchaseFinishedListener purchaseListener;

    public IabHelper(Context context, String base64PublicKey) {
        // The application context ties the service binding to the application rather than to a
        // caller's activity.
        this.context = context.getApplicationContext();
        this.signatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        // setPackage makes the intent explicit, so only the store app's service can answer the
        // bind.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = IInAppBillingService.Stub.asInterface(binder);
                String packageName = context.getPackageName();
                try {
                    // Version 3 in-app billing must be supported or setup fails with the store's
                    // code; subscription support is optional and is only recorded.
                    int response = service.isBillingSupported(3, packageName, ITEM_TYPE_INAPP);
                    if (response != BILLING_RESPONSE_RESULT_OK) {
                        listener.onIabSetupFinished(new IabResult(response, "Error checking for billing v3 support."));
                        return;
                    }
                    subscriptionsSupported = service.isBillingSupported(3, packageName, ITEM_TYPE_SUBS) == BILLING_RESPONSE_RESULT_OK;
                } catch (Exception e) {
                    // A failure of either remote call is reported as IABHELPER_REMOTE_EXCEPTION,
                    // and the service reference stays set.
                    listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing."));
                    return;
                }
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Only the reference is dropped; the connection stays registered until
                // disposeWhenFinished unbinds it.
                service = null;
            }
        };
        // No matching service, or a refused bind, ends setup at once with billing unavailable.
        // Clearing serviceConnection keeps disposeWhenFinished from unbinding a connection that
        // was never bound.
        if (context.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()
                || !context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE)) {
            serviceConnection = null;
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    /**
     * While an operation is running, disposal is deferred to flagEndAsync. Otherwise it unbinds
     * and drops the service and any pending purchase listener, after which purchases report
     * billing unavailable; a second call skips the unbind because the connection is already null.
     */
    public void disposeWhenFinished() {
        if (asyncOperation != null) {
            disposeAfterAsync = true;
            return;
        }
        if (serviceConnection != null) context.unbindService(serviceConnection);
        serviceConnection = null;
        service = null;
        purchaseListener = null;
    }

    /**
     * The in-app purchases are read first, then their details, then subscriptions only if setup
     * found them supported. Each step runs only while the previous one returned OK, so the first
     * non-OK code is the one reported, and the listener always receives the inventory, which may
     * be only partly filled. An unbound service throws inside the try and is reported as
     * IABHELPER_REMOTE_EXCEPTION.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreItemSkus,
                                    final List<String> moreSubsSkus, final QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        // The lock is taken synchronously, so a busy helper throws before anything is posted.
        flagStartAsync("refresh inventory");
        handler.post(() -> {
            Inventory inventory = new Inventory();
            IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
            try {
                int response = queryPurchases(inventory, ITEM_TYPE_INAPP);
                if (response == BILLING_RESPONSE_RESULT_OK && querySkuDetails) {
                    response = querySkuDetails(inventory, ITEM_TYPE_INAPP, moreItemSkus);
                }
                if (response == BILLING_RESPONSE_RESULT_OK && subscriptionsSupported) {
                    response = queryPurchases(inventory, ITEM_TYPE_SUBS);
                    if (response == BILLING_RESPONSE_RESULT_OK && querySkuDetails) {
                        response = querySkuDetails(inventory, ITEM_TYPE_SUBS, moreSubsSkus);
                    }
                }
                if (response != BILLING_RESPONSE_RESULT_OK) {
                    result = new IabResult(response, "Error refreshing inventory.");
                }
            } catch (Exception e) {
                result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Error refreshing inventory: " + e);
            }
            // The lock is freed before the listener runs, so the listener can start the next
            // operation. Any deferred disposal also happens here, before the listener sees the
            // result.
            flagEndAsync();
            listener.onQueryInventoryFinished(result, inventory);
        });
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        launchPurchaseFlow(activity, sku, ITEM_TYPE_INAPP, requestCode, listener, extraData);
    }

    public void launchSubscriptionPurchaseFlow(Activity activity, String sku, int requestCode,
                                               OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        launchPurchaseFlow(activity, sku, ITEM_TYPE_SUBS, requestCode, listener, extraData);
    }

    /**
     * Availability is checked before the lock is taken, so an unavailable store is reported
     * through the listener with no lock held. On a successful launch the lock is still held when
     * this method returns, and only handleActivityResult releases it.
     */
    private void launchPurchaseFlow(Activity activity, String sku, String itemType, int requestCode,
                                    OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        if (service == null || (ITEM_TYPE_SUBS.equals(itemType) && !subscriptionsSupported)) {
            // For example, a subscription while subscriptionsSupported is false reports
            // IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE (-1009) even with a bound service, while an
            // in-app item with no service reports 3.
            listener.onIabPurchaseFinished(new IabResult(ITEM_TYPE_SUBS.equals(itemType)
                    ? IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE : BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Purchasing is not available."), null);
            return;
        }
        flagStartAsync("launchPurchaseFlow");
        try {
            Bundle buyIntentBundle = service.getBuyIntent(3, context.getPackageName(), sku, itemType, extraData);
            // A store failure code frees the lock and reaches the listener with no purchase.
            int response = buyIntentBundle.getInt("RESPONSE_CODE");
            if (response != BILLING_RESPONSE_RESULT_OK) {
                flagEndAsync();
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // Stored before the store activity is launched, because its result reaches
            // handleActivityResult only after this method has returned.
            this.requestCode = requestCode;
            purchaseListener = listener;
            purchasingItemType = itemType;
            // The result comes back to the activity's onActivityResult under requestCode, and the
            // activity must forward it to handleActivityResult.
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (Exception e) {
            // Any failure while asking for or starting the buy intent, a missing BUY_INTENT
            // included, frees the lock and is reported as IABHELPER_REMOTE_EXCEPTION.
            flagEndAsync();
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Failed to start the purchase: " + e), null);
        }
    }

    /**
     * Reads the store's answer to a purchase flow; false for any other request.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A different request code, or no open flow, leaves all state untouched and returns false,
        // so the caller can handle that result itself.
        if (requestCode != this.requestCode || purchaseListener == null) return false;
        OnIabPurchaseFinishedListener listener = purchaseListener;
        // The listener is cleared and the lock freed before any branch, so each path below ends
        // the flow exactly once.
        purchaseListener = null;
        flagEndAsync();
        if (data == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
            return true;
        }
        // A missing RESPONSE_CODE extra counts as OK, which leaves the outcome to resultCode and
        // the purchase extras.
        int response = data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        // Success needs both RESULT_OK and a store OK. RESULT_OK with a store error passes the
        // store's code on, RESULT_CANCELED becomes IABHELPER_USER_CANCELLED, and any other result
        // code is reported as unknown.
        if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
            if (purchaseData == null || signature == null) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "IAB returned null purchaseData or dataSignature"), null);
                return true;
            }
            try {
                // The purchase is parsed before it is verified, so a failed check still hands it
                // to the listener with its SKU. JSON that does not parse lands in the catch as
                // IABHELPER_BAD_RESPONSE.
                Purchase purchase = new Purchase(purchasingItemType, purchaseData, signature);
                if (!verifyPurchase(purchaseData, signature)) {
                    listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed for sku " + purchase.getSku()), purchase);
                    return true;
                }
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
            } catch (Exception e) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
            }
        } else if (resultCode == Activity.RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(response, "Problem purchashing item."), null);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        } else {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response."), null);
        }
        return true;
    }

    /**
     * Consumes by the purchase's token. The store's code becomes the result, and remote failures,
     * an unbound service included, become IABHELPER_REMOTE_EXCEPTION. As with the inventory query,
     * the lock is freed before the listener runs.
     */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
            throws IabAsyncInProgressException {
        flagStartAsync("consume");
        handler.post(() -> {
            IabResult result;
            try {
                int response = service.consumePurchase(3, context.getPackageName(), purchase.getToken());
                result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                        ? "Successful consume of sku " + purchase.getSku() : "Error consuming sku " + purchase.getSku());
            } catch (Exception e) {
                result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming. PurchaseInfo: " + purchase);
            }
            flagEndAsync();
            listener.onConsumeFinished(purchase, result);
        });
    }

    /**
     * Pages through owned purchases until the store returns no continuation token, adding each
     * verified purchase to the inventory and skipping each unverified one. A store error on any
     * page returns that code at once, and purchases added from earlier pages stay in the
     * inventory. Otherwise, once all pages have been read, a single skipped purchase turns the
     * whole result into IABHELPER_VERIFICATION_FAILED.
     */
    private int queryPurchases(Inventory inventory, String itemType) throws Exception {
        String continueToken = null;
        boolean verificationFailed = false;
        do {
            Bundle owned = service.getPurchases(3, context.getPackageName(), itemType, continueToken);
            int response = owned.getInt("RESPONSE_CODE");
            if (response != BILLING_RESPONSE_RESULT_OK) return response;
            ArrayList<String> purchases = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // A null data list counts as an empty page. The signature list is read at the same
            // index, so it has to be at least as long as the data list, or the lookup throws.
            for (int i = 0; purchases != null && i < purchases.size(); i++) {
                if (verifyPurchase(purchases.get(i), signatures.get(i))) {
                    inventory.addPurchase(new Purchase(itemType, purchases.get(i), signatures.get(i)));
                } else {
                    logDebug("Purchase signature verification FAILED");
                    verificationFailed = true;
                }
            }
            // A null or empty token ends the loop; two pages with a token only on the first mean
            // two getPurchases calls.
            continueToken = owned.getString("INAPP_CONTINUATION_TOKEN");
        } while (continueToken != null && !continueToken.isEmpty());
        return verificationFailed ? IABHELPER_VERIFICATION_FAILED : BILLING_RESPONSE_RESULT_OK;
    }

    /**
     * Asking for no SKUs means nothing to fetch and counts as success. A reply without
     * DETAILS_LIST returns the store's code, or IABHELPER_BAD_RESPONSE when that code says OK, so
     * a missing list is never read as success.
     */
    private int querySkuDetails(Inventory inventory, String itemType, List<String> skus) throws Exception {
        if (skus == null || skus.isEmpty()) return BILLING_RESPONSE_RESULT_OK;
        Bundle query = new Bundle();
        // The SKUs are copied because putStringArrayList takes only an ArrayList.
        query.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(skus));
        Bundle details = service.getSkuDetails(3, context.getPackageName(), itemType, query);
        if (!details.containsKey("DETAILS_LIST")) {
            int response = details.getInt("RESPONSE_CODE");
            return response != BILLING_RESPONSE_RESULT_OK ? response : IABHELPER_BAD_RESPONSE;
        }
        for (String json : details.getStringArrayList("DETAILS_LIST")) {
            // The inventory keys details by SKU, so a repeated SKU keeps its last entry.
            inventory.addSkuDetails(new SkuDetails(json));
        }
        return BILLING_RESPONSE_RESULT_OK;
    }

    /** The store's SHA1withRSA signature of the purchase, under the app's public key. */
    private boolean verifyPurchase(String signedData, String signature) {
        // An absent key, data or signature fails the check without any attempt to verify.
        if (signatureBase64 == null || signatureBase64.isEmpty() || signedData == null || signature == null) {
            return false;
        }
        try {
            // The key is decoded from Base64 as an X.509 public key on every call; a malformed key
            // or signature throws, and that counts as a failed check.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(signatureBase64, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // The exact JSON text received is verified, encoded with the platform default charset,
            // which is UTF-8 on Android.
            verifier.update(signedData.getBytes());
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Throws rather than waits, and the message names both the operation being started and the one
     * still running.
     */
    private void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (asyncOperation != null) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
    }

    /**
     * The flag is cleared before the nested disposeWhenFinished call, so that call disposes at
     * once and does not defer again.
     */
    private void flagEndAsync() {
        asyncOperation = null;
        if (disposeAfterAsync) {
            disposeAfterAsync = false;
            disposeWhenFinished();
        }
    }

    private void logDebug(String message) {
        if (debugLog) DebugLog.d("IabHelper: " + message);
    }

    /**
     * Builds the "code:text" form that IabResult adds to its messages; codes not listed here, such
     * as -1001, come out as "-1001:Unknown".
     */
    static String getResponseDesc(int code) {
        switch (code) {
            case BILLING_RESPONSE_RESULT_OK:
                return "0:OK";
            case BILLING_RESPONSE_RESULT_USER_CANCELED:
                return "1:User Canceled";
            case BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE:
                return "3:Billing Unavailable";
            case IABHELPER_VERIFICATION_FAILED:
                return "-1003:Purchase signature verification failed";
            case IABHELPER_USER_CANCELLED:
                return "-1005:User cancelled";
            default:
                return code + ":Unknown";
        }
    }
}
