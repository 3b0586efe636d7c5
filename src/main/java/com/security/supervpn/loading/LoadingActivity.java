/*
 * Runs the launch screen. It shows the tutorial or a loading fragment, starts billing setup and an
 * interstitial ad load, then waits for user data before moving on. Payment callbacks, sign-in and
 * a user-data reset all funnel into handleAuthenToRequestUser. That method asks for user data only
 * when billing is set up, no purchase query or authentication or fetch is running, and the loading
 * screen is up. Ad, timeout, data and dialog callbacks funnel into directToActivity. It returns
 * until its conditions hold, may show the ad to non-VIP users, and then starts the next screen and
 * finishes. Both gates can be reached many times, so each re-checks the state on every call.
 */
package com.security.supervpn.loading;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.security.supervpn.core.BaseActivity;
import com.security.supervpn.core.HomeActivity;
import com.security.supervpn.database.notification.NotificationDetail;
import com.security.supervpn.debug.AppTracker;
import com.security.supervpn.debug.DebugLog;
import com.security.supervpn.notification.NotificationActivity;
import com.security.supervpn.payment.OnPaymentListener;
import com.security.supervpn.payment.PaymentManager;
import com.security.supervpn.util.Constants;
import com.security.supervpn.util.IabBroadcastReceiver;
import com.security.supervpn.util.Purchase;

import vpn.free.fast.tunnelvpn.R;

public class LoadingActivity extends BaseActivity implements OnPaymentListener, IabBroadcastReceiver.IabBroadcastListener {
    /**
     * Set once by showLoading. handleAuthenToRequestUser will not request user data while the
     * tutorial is still on screen.
     */
    private boolean isShowLoadingScreen = false;
    /**
     * True from show() until onAdClosed. directToActivity waits while it is set, so the next
     * screen opens only after the ad is gone.
     */
    private boolean isAdShowing = false;
    private InterstitialAd loadingInterstitialAd;
    /**
     * Set by the ten-second timeout, so a non-VIP user stops waiting for an ad that is still
     * loading.
     */
    private boolean isAdTimeOut = false;
    /**
     * The route read from the launching intent's "direct" extra, 0 when the extra is absent. Any
     * nonzero value also keeps the interstitial from being shown.
     */
    int direct;
    PaymentManager mPaymentManager;
    /**
     * Non-null only when the intent carried a non-empty "id" extra. In that case the default route
     * opens the notification listing instead of HomeActivity.
     */
    NotificationDetail notificationDetail = null;

    /**
     * The activity is constructed on the main thread, so this handler runs the timeout runnable on
     * the UI thread.
     */
    Handler handler = new Handler();
    private final Runnable timeoutAdsRunnable = () -> {
        isAdTimeOut = true;
        directToActivity();
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppTracker.trackerScreen(this);
        mPaymentManager = new PaymentManager(this, this, this);
        setContentView(R.layout.acm_layout_loading);

        // The intent is read first, and the ad listener and timeout are set before the first load,
        // so later callbacks find their state in place. Payment setup starts last, and its
        // callbacks drive the user-data request.
        Intent intent = getIntent();
        direct = intent.getIntExtra("direct", 0);
        handleDataFromNotification(intent);

        initAppConfig();
        initInterstitialAd();
        requestNewInterstitialAd();
        setupLoadingData();

        mPaymentManager.setupPayment();
    }

    private void handleDataFromNotification(Intent intent) {
        // The id and type arrive as strings and are parsed. For example, id "12" with no type
        // extra gives id 12 and type 0. If a value is not numeric, the catch leaves
        // notificationDetail non-null, holding only the fields set before the throw.
        if (intent.getStringExtra("id") != null && !intent.getStringExtra("id").equals("")) {
            notificationDetail = new NotificationDetail();
            try {
                notificationDetail.setId(Integer.parseInt(intent.getStringExtra("id")));
                notificationDetail.setUuid(intent.getStringExtra("uuid"));
                notificationDetail.setTitle(intent.getStringExtra("title"));
                notificationDetail.setMessage(intent.getStringExtra("message"));
                notificationDetail.setIcon(intent.getStringExtra("icon"));
                notificationDetail.setAppname(intent.getStringExtra("appname"));
                notificationDetail.setCode(intent.getStringExtra("code"));
                if (intent.getStringExtra("type") == null)
                    notificationDetail.setType(0);
                else
                    notificationDetail.setType(Integer.parseInt(intent.getStringExtra("type")));
            } catch (Exception e) {
                DebugLog.e(e);
            }
        }
    }

    private void initAppConfig() {
    }

    private void initInterstitialAd() {
        loadingInterstitialAd = new InterstitialAd(this);
        loadingInterstitialAd.setAdUnitId(getString(R.string.admob_main_interstitial));
        // The timer is posted before the load, so the ten seconds count from here. onAdLoaded and
        // onAdFailedToLoad cancel it, so it fires only when neither arrives in time.
        handler.postDelayed(timeoutAdsRunnable, 10 * 1000);
        loadingInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                DebugLog.d("onAdLoaded");
                handler.removeCallbacks(timeoutAdsRunnable);
                // A loaded ad only lets the flow go on. The ad itself is shown from
                // directToActivity once the user data is ready as well.
                directToActivity();
            }

            @Override
            public void onAdClosed() {
                DebugLog.d("onAdClosed");
                isAdShowing = false;
                directToActivity();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                DebugLog.d("onAdFailedToLoad : " + errorCode);
                handler.removeCallbacks(timeoutAdsRunnable);
                directToActivity();
            }
        });
    }

    private void requestNewInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        loadingInterstitialAd.loadAd(adRequest);
    }

    public void setupLoadingData() {
        DebugLog.d("setupLoadingData");
        // First run shows the tutorial, whose buttons later call showLoading and onStartUser or
        // sign-in. Otherwise loading starts right away.
        if (userManager.needToShowTutorial()) {
            DebugLog.d("needToShowTutorial");
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(android.R.id.content, new TutorialFragment())
                    .commit();
        } else {
            showLoading();
            onStartUser();
        }
    }

    @Override
    public void onPaymentSetupCompleted() {
        DebugLog.d("onPaymentSetupCompleted");
    }

    @Override
    public void onPaymentSetupFailed(String message) {
        DebugLog.d("onPaymentSetupFailed : " + message);
        handleAuthenToRequestUser();
    }

    @Override
    public void onPaymentSuccess(Purchase purchase) {
        DebugLog.d("onPaymentSuccess : " + purchase.getSku());
        handleAuthenToRequestUser();
    }

    @Override
    public void onPaymentQueryCompleted() {
        DebugLog.d("onPaymentQueryCompleted");
        handleAuthenToRequestUser();
    }

    @Override
    public void onPaymentConsumeSuccess(Purchase p) {
        DebugLog.d("onPaymentConsumeSuccess : " + p.getSku());
        handleAuthenToRequestUser();
    }

    @Override
    public void onPaymentMessage(String message) {
        DebugLog.d(" onPaymentMessage : " + message);
    }

    @Override
    public void googleSignInCompleted(String userID) {
        DebugLog.d("googleSignInCompleted");
        // showLoading must run before the gate, because the gate returns while the loading screen
        // is not up.
        showLoading();
        handleAuthenToRequestUser();
    }

    @Override
    public void onFetchUserDataCompleted() {
        DebugLog.d("onFetchDataCompleted");
        // When billing offers a sale item, the stored promo code is cleared after a successful
        // fetch.
        if (mPaymentManager.containSaleItem()) {
            userManager.setCurrentPromoCode(null);
        }
        AppTracker.trackerStatus(this, "LoadingSuccess");
        // Code 2 carries the data and offers an update; its dialog's cancel goes on from here.
        if (hasAlertUpdateApp) {
            alertForceAppUpdate();
        }
        directToActivity();
    }

    @Override
    public void onAuthenticationFail(String message) {
        DebugLog.d("onAuthenticationFail : " + message);
    }

    @Override
    public void onFetchUserDataFailed(String message) {
        DebugLog.d(message);
        AppTracker.trackerStatus(this, "LoadingFail");
        // On failure, a pending update notice takes priority. Otherwise the retry dialog lets the
        // user run the request gate again.
        if (hasAlertUpdateApp) {
            alertForceAppUpdate();
        } else {
            alert(message);
        }
    }

    @Override
    public void onUserDataCleared() {
        DebugLog.d("onClearAuthenticationUser");
        handleAuthenToRequestUser();
    }

    private void handleAuthenToRequestUser() {
        DebugLog.d("handleAuthenToRequestUser" +
                "\nisPaymentSetupCompleted : " + mPaymentManager.isPaymentSetupCompleted() +
                "\nisAnyPaymentInQuery : " + mPaymentManager.isAnyPaymentInQuery() +
                "\nisUserAuthenticating : " + isUserAuthenticating +
                "\nisFetchingUserData : " + isFetchingUserData +
                "\nisShowLoadingScreen : " + isShowLoadingScreen);

        // Each check returns silently. The request is made later by whichever callback calls this
        // method again after the blocking state has changed.
        if (!mPaymentManager.isPaymentSetupCompleted()) {
            return;
        }
        if (mPaymentManager.isAnyPaymentInQuery()) {
            return;
        }
        if (isUserAuthenticating || isFetchingUserData) {
            return;
        }
        if (!isShowLoadingScreen) {
            return;
        }
        DebugLog.d("handleAuthenToRequestUser : PASS!");
        // The promo code is sent only when a sale item exists; otherwise null goes with the token
        // and purchase data.
        String promoCode = mPaymentManager.containSaleItem() ? userManager.getCurrentPromoCode() : null;
        requestUserData(userManager.getUserIdToken(), mPaymentManager.getPurchasesJsonData(), promoCode);
    }

    public void showLoading() {
        if (!isShowLoadingScreen) {
            userManager.disableShowTutorial();
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new LoadingFragment()).commitAllowingStateLoss();
            isShowLoadingScreen = true;
        }
    }

    public void directToActivity() {
        DebugLog.d("Dirrect to activity" +
                "\nisUserAuthenticating : " + isUserAuthenticating +
                "\nisFetchingUserData : " + isFetchingUserData +
                "\nisPaymentSetupCompleted : " + mPaymentManager.isPaymentSetupCompleted() +
                "\nisAnyPaymentInQuery : " + mPaymentManager.isAnyPaymentInQuery() +
                "\nisUserDataValid : " + userManager.isUserDataValid() +
                "\nisAdLoading : " + loadingInterstitialAd.isLoading() +
                "\nisAdTimeOut : " + isAdTimeOut +
                "\nisAdShowing : " + isAdShowing +
                "\nisVip : " + userManager.isVip()
        );
        // Callbacks can still arrive after finish(), so this check stops a second route from
        // starting.
        if (isFinishing()) {
            DebugLog.d("activity was finished!");
            return;
        }
        if (isUserAuthenticating || isFetchingUserData) {
            return;
        }
        if (mPaymentManager.isAnyPaymentInQuery()) {
            return;
        }
        if (!mPaymentManager.isPaymentSetupCompleted()) {
            return;
        }
        if (!userManager.isUserDataValid()) {
            return;
        }
        // Nothing proceeds while the update dialog is up. Its cancel button clears the flag and
        // calls this method again.
        if (hasAlertUpdateApp) {
            return;
        }
        if (!userManager.isVip()) {
            // The flow waits for a loading ad unless the timeout has fired. For example, an ad
            // still loading after ten seconds no longer holds the user back.
            if (loadingInterstitialAd.isLoading() && !isAdTimeOut) {
                return;
            }
        }
        if (!userManager.isVip()) {
            // After show() this returns; onAdClosed clears isAdShowing and calls this method again
            // to continue. Only route 0 shows the ad.
            if (loadingInterstitialAd.isLoaded() && !isAdShowing && direct == 0) {
                isAdShowing = true;
                loadingInterstitialAd.show();
                return;
            }
        }
        // This stops a later callback that arrives while the ad is still on screen.
        if (isAdShowing) {
            return;
        }
        // Routes 2 and 3 and the default route without a notification start HomeActivity (route 3
        // asks it to auto connect); a notification opens the listing. Route 1 only finishes.
        switch (direct) {
            case 1://Direct to connect
                DebugLog.d("loading_direct_connect");
                AppTracker.trackerStatus(this, "DirectToConnect");
                break;
            case 2://Direct to payment
                DebugLog.d("loading_direct_payment");
                AppTracker.trackerStatus(this, "DirectToPayment");
                startActivity(new Intent(this, HomeActivity.class));
                break;
            case 3://Direct to main to auto connect
                DebugLog.d("loading_direct_main_auto_connect");
                startActivity(new Intent(this, HomeActivity.class).putExtra("auto_connect", true));
                break;
            default:
                if (notificationDetail != null) {//Direct to notification listing
                    DebugLog.d("loading_direct_notification_center");
                    startActivity(new Intent(this, NotificationActivity.class));
                } else {//Direct to main
                    DebugLog.d("loading_direct_main");
                    AppTracker.trackerStatus(this, "DirectToMain");
                    startActivity(new Intent(this, HomeActivity.class));
                }
                break;
        }
        // Every route ends the loading screen here, route 1 included.
        finish();
    }

    @Override
    public void receivedBroadcast() {
        // Received an broadcast notification that the inventory of items has changed
        DebugLog.d("Received broadcast notification. Querying inventory.");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if (!mPaymentManager.onActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DebugLog.d("onNewIntent");
        // Only the notification data is refreshed; direct keeps the value read in onCreate.
        handleDataFromNotification(intent);
    }

    @Override
    public void onDestroy() {
        DebugLog.d("onDestroy");
        super.onDestroy();
        mPaymentManager.destroyPayment();
    }

    /**
     * The dialog is not cancelable, so one of its buttons must be pressed. State 3 offers only
     * exit. Any other state lets the user close the notice and continue through directToActivity.
     */
    void alertForceAppUpdate() {
        try {
            if (!isFinishing()) {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.AppTheme_Dialog)
                        .setMessage(messageUpdateApp)
                        .setCancelable(false)
                        .setPositiveButton(R.string.button_update_app, (dialog, which) -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + urlUpdateApp))));
                if (stateEmergencyUpdateApp == 3) {
                    dialogBuilder.setNegativeButton(R.string.button_exit_app, (dialog, which) -> {
                        hasAlertUpdateApp = false;
                        finish();
                    });
                } else {
                    dialogBuilder.setNegativeButton(R.string.button_cancel, (dialog, which) -> {
                        hasAlertUpdateApp = false;
                        directToActivity();
                    });
                }
                dialogBuilder.show();
            }
        } catch (Exception e) {
            DebugLog.e(e);
        }
    }

    void alert(String msg) {
        try {
            if (!isFinishing()) {
                new AlertDialog.Builder(this, R.style.AppTheme_Dialog)
                        .setMessage(msg)
                        .setCancelable(false)
                        .setPositiveButton(R.string.button_try_again, (dialog, which) -> handleAuthenToRequestUser())
                        .setNegativeButton(R.string.button_exit_app, (dialog, which) -> finish())
                        .setNeutralButton(R.string.button_check_update, (dialog, which) -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + Constants.getPackageName(this))))).show();
            }
        } catch (Exception e) {
            DebugLog.e(e);
        }
    }
}
