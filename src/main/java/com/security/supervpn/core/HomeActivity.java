/*
 * Main screen of the VPN client: it binds to the Shadowsocks background service, shows the
 * service's connection state through the Connect and Disconnect buttons, and fetches the server
 * location list over HTTP. onCreate binds the views, attaches the banner ad, posts the service
 * connect onto the Core handler and starts the location request. loadDataSuccess then picks
 * currentLocation and may start ConnectActivity by itself. HomeActivityServiceCallback posts
 * service state changes back to changeState. onDestroy drops the connection and clears the shared
 * Core handler. Account events from the base class refresh the VIP and ad views.
 */
package com.security.supervpn.core;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.github.shadowsocks.Core;
import com.github.shadowsocks.ShadowsocksConnection;
import com.github.shadowsocks.aidl.IShadowsocksService;
import com.github.shadowsocks.aidl.IShadowsocksServiceCallback;
import com.github.shadowsocks.bg.Executable;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.security.supervpn.ads.DisconnectDialog;
import com.security.supervpn.database.ApplicationHelper;
import com.security.supervpn.database.ApplicationObject;
import com.security.supervpn.database.LocationObject;
import com.security.supervpn.debug.AppTracker;
import com.security.supervpn.debug.DebugLog;
import com.security.supervpn.notification.IdleNotification;
import com.security.supervpn.payment.PaymentActivity;
import com.security.supervpn.request.Links;
import com.security.supervpn.request.RequestListener;
import com.security.supervpn.request.RequestStringGet;
import com.security.supervpn.util.ResourceUtil;
import com.security.supervpn.util.StringUtils;
import com.security.supervpn.util.TimerUtil;

import java.util.ArrayList;
import java.util.WeakHashMap;

import vpn.free.fast.tunnelvpn.R;

public class HomeActivity extends BaseActivity implements ShadowsocksConnection.Interface {
    @BindView(R.id.main_toolbar)
    Toolbar toolbar;

    @BindView(R.id.user_detail)
    TextView userDetail;

    @BindView(R.id.main_vpn_contry_flag)
    ImageView currentVPNFlag;

    @BindView(R.id.main_vpn_server_detail)
    TextView currentVPN;

    @BindView(R.id.main_vpn_connect)
    TextView connect;

    @BindView(R.id.main_vpn_disconnect)
    TextView disconnect;

    @BindView(R.id.adsLayout)
    ViewGroup adsLayout;

    @BindView(R.id.ads_holder)
    ViewGroup adsContainer;

    @BindView(R.id.vipLayout)
    View vipLayout;


    /**
     * Set in initDrawer from the fragment manager. onClick and updateVipUserView call into it, so
     * both expect onCreate to have run first.
     */
    FragmentNavigationDrawer drawer;
    ListAppAdapter listAppAdapter;
    /**
     * Last code passed to changeState. onResume replays it so the buttons match the service after
     * the screen returns.
     */
    int state;

    DisconnectDialog disconnectDialog;

    /**
     * Locations from the first group of the last successful list response. loadDataSuccess
     * replaces this list, and the picker dialog indexes into it by position.
     */
    ArrayList<LocationObject.LocationDetail> vpnData = new ArrayList<>();

    /**
     * Location the Connect button uses. It is chosen only while null, so after the first
     * successful load only the picker changes it, and a reload keeps the user's choice.
     */
    LocationObject.LocationDetail currentLocation;

    /**
     * Handed to the connection through getServiceCallback. It forwards service events to this
     * activity.
     */
    IShadowsocksServiceCallback serviceCallback = new HomeActivityServiceCallback(this);

    @Override
    public IShadowsocksServiceCallback getServiceCallback() {
        return serviceCallback;
    }

    @Override
    public ShadowsocksConnection getConnection() {
        // Keeps one connection per activity in the shared map keyed weakly by the activity. The
        // first call creates and stores it, and later calls return the same object, so connect,
        // bandwidth listening and disconnect all act on one connection.
        WeakHashMap<ShadowsocksConnection.Interface, ShadowsocksConnection> connections = ShadowsocksConnection.Companion.getConnections();
        if (connections.containsKey(this)) {
            return connections.get(this);
        } else {
            ShadowsocksConnection connection = new ShadowsocksConnection(this);
            connections.put(this, connection);
            return connection;
        }
    }

    @Override
    public void onServiceConnected(IShadowsocksService service) {
        try {
            // Syncs the buttons with the service's current state, then sends this user's total
            // usage and VIP flag to the service. A RemoteException from either call is logged, and
            // any step after the failing call is skipped.
            changeState(service.getState());
            service.updateUserData(userManager.getUserDetail().getTotalUse(), userManager.isVip());
        } catch (RemoteException e) {
            DebugLog.e("Error : " + Log.getStackTraceString(e));
        }
    }

    @Override
    public void onServiceDisconnected() {
        // Losing the service is shown as idle (0), so Connect becomes visible again.
        changeState(0);
    }

    @Override
    public void binderDied() {
        // Runs later on the Core handler. It drops this activity's connection first, then calls
        // Executable.killAll.
        Core.INSTANCE.getHandler().post(() -> {
            getConnection().disconnect();
            Executable.INSTANCE.killAll();
        });
    }

    @Override
    public boolean getListenForDeath() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppTracker.trackerScreen(this);

        // Starts idle until onServiceConnected reports the service's real state.
        state = 0;
        setContentView(R.layout.acm_activity_main);
        // Binding must follow setContentView because it looks views up in the inflated layout.
        // Every later step here uses the bound fields.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setTitle(R.string.app_name);
        }
        // Needs the toolbar bound above, since setUp receives it.
        initDrawer();

        // The ad view is always created and attached, even for VIP users. requestAds only decides
        // whether an ad is loaded into it.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.admob_main_rectangle_medium));
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);

        adsContainer.addView(adView);

        // Posted instead of called directly, so the service connect runs on the Core handler after
        // onCreate returns.
        Core.INSTANCE.getHandler().post(() -> {
            DebugLog.e("Call connect");
            getConnection().connect();
        });

        loadLocation();
        requestAds();

        disconnectDialog = new DisconnectDialog(this, userManager);

    }

    @Override
    protected void onStart() {
        super.onStart();
        DebugLog.e("Error : start listen bandwidth");
        // Bandwidth updates are requested only while the activity is started. onStop turns them
        // off again.
        getConnection().setListeningForBandwidth(true);

    }

    @Override
    protected void onStop() {
        super.onStop();
        getConnection().setListeningForBandwidth(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disconnects this activity's connection, then removes every pending callback and message
        // from the shared Core handler, not only the ones this activity posted.
        getConnection().disconnect();
        DebugLog.e("Error : remove handle callback");
        Core.INSTANCE.getHandler().removeCallbacksAndMessages(null);
    }

    /**
     * State codes, as the logs name them: 0 idle, 1 connecting, 2 connected, 3 stopping, 4
     * stopped. Connect is visible for 0, 3 and 4, and Disconnect for 1 and 2. Any other value only
     * stores the field and leaves the buttons as they are. Connected (2) cancels the idle
     * reminder and stopped (4) schedules it.
     */
    final void changeState(int state) {
        this.state = state;
        switch (state) {
            case 0:
                DebugLog.d("state : IDLE");
                connect.setVisibility(View.VISIBLE);
                disconnect.setVisibility(View.GONE);
                break;
            case 1:
                DebugLog.d("state : CONNECTING");
                connect.setVisibility(View.GONE);
                disconnect.setVisibility(View.VISIBLE);
                break;
            case 2:
                DebugLog.d("state : CONNECTED");
                connect.setVisibility(View.GONE);
                disconnect.setVisibility(View.VISIBLE);
                // onResume replays the stored code, so each return to this screen while in state 2
                // or 4 sends the matching action to IdleNotification again.
                startService(new Intent(this, IdleNotification.class).setAction("vn.app.vpnpro.notification.action.startconnect"));
                break;

            case 3:
                DebugLog.d("state : STOPPING");
                connect.setVisibility(View.VISIBLE);
                disconnect.setVisibility(View.GONE);
                break;
            case 4:
                DebugLog.d("state : STOPPED");
                connect.setVisibility(View.VISIBLE);
                disconnect.setVisibility(View.GONE);
                startService(new Intent(this, IdleNotification.class).setAction("vn.app.vpnpro.notification.action.stopconnect"));
                break;
        }
    }

    final void updateTrafficCount(long total) {
    }

    AdView adView;

    /**
     * VIP users get no request, so the ad view stays empty and adsLayout keeps the visibility
     * updateVipUserView gave it. For other users the listener shows adsLayout once an ad arrives,
     * and a failed load is only logged.
     */
    private void requestAds() {
        if (!userManager.isVip()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adsLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    DebugLog.e(" onAdFailedToLoad - Code : " + errorCode);
                }
            });
            adView.loadAd(adRequest);
        }
    }

    void initDrawer() {
        // Finds the drawer fragment declared in the layout and wires it to the drawer layout and
        // the bound toolbar.
        drawer = (FragmentNavigationDrawer) getSupportFragmentManager().findFragmentById(R.id.navigation_fragment);

        drawer.setUp(R.id.navigation_fragment, findViewById(R.id.drawer_layout), toolbar);
    }

    private void loadLocation() {
        DebugLog.d("Load list Local Server");
        // Fetches the location list with timeout 30000 under the tag list_location. requestStart
        // puts the label into its loading state. A response is parsed with Gson and checked in
        // loadDataSuccess. Any Volley error goes to loadDataFail. The same method is reused as the
        // retry action after a failure.
        RequestStringGet.newRequest(Links.getLinkListLocation(), false, "list_location", new RequestListener() {
            @Override
            public void requestStart(String tag) {
                loadDataStart();
            }

            @Override
            public void requestSuccess(String tag, String response) {
                loadDataSuccess(new Gson().fromJson(response, LocationObject.class));
            }

            @Override
            public void requestFail(String tag, VolleyError error) {
                loadDataFail(error.toString());
            }
        }).timeout(30000).request();
    }


    /**
     * VIP users see the VIP panel with ads hidden. VIP type 2 shows a fixed subscription text, and
     * any other type shows the days left from TimerUtil. Non-VIP users see the ad area and the
     * remove-ads text. INVISIBLE keeps both panels' layout space.
     */
    private void updateVipUserView() {
        DebugLog.d("updateVipUserView");
        drawer.updateUserView();
        if (userManager.isVip()) {
            adsLayout.setVisibility(View.INVISIBLE);
            vipLayout.setVisibility(View.VISIBLE);
            if (userManager.getVipType() == 2) {
                userDetail.setText(R.string.vip_user_detail_subscription);
            } else {
                userDetail.setText(getString(R.string.vip_user_detail, TimerUtil.daysLeft(userManager)));
            }
        } else {
            adsLayout.setVisibility(View.VISIBLE);
            vipLayout.setVisibility(View.INVISIBLE);
            updateTrafficCount(0L);
            userDetail.setText(R.string.vpn_remove_ads);
        }
    }

    private void loadDataStart() {
        DebugLog.d("fetch list Server");
        currentVPN.setText(R.string.my_main_activity_config_loading);
        currentVPNFlag.setImageResource(R.drawable.acm_ic_file_download_white_24dp);
        // Connect stays disabled until loadDataSuccess enables it. loadDataFail leaves it off.
        connect.setEnabled(false);
    }

    private void loadDataSuccess(LocationObject locationObject) {
        // A null object, a nonzero error, no groups, or an empty first group all count as failure.
        // Only the first group's locations are used.
        if (locationObject == null
                || locationObject.getError() != 0
                || locationObject.getData() == null
                || locationObject.getData().isEmpty()
                || locationObject.getData().get(0).getData() == null
                || locationObject.getData().get(0).getData().isEmpty()) {
            loadDataFail("fail");
            return;
        }
        DebugLog.d("load list Server Success!");
        vpnData = locationObject.getData().get(0).getData();
        // Select the last connected location and auto connect when enabled
        if (currentLocation == null) {
            String lastConnectedLocation = CoreApp.getInstance().getUserManager().getLastConnectedLocation();
            // Defaults to the first entry, and the loop keeps the last match. With six locations
            // where entries 2 and 5 carry the stored short code, index ends at 5. With no match it
            // stays 0.
            int index = 0;
            for (int i = 0; i < vpnData.size(); i++) {
                if (vpnData.get(i).getCountryShort().equals(lastConnectedLocation)) {
                    index = i;
                }
            }
            currentLocation = vpnData.get(index);

            SharedPreferences settings = CoreApp.getInstance().getPreferences();
            // Auto-connect happens when a last location is stored and connect_when_app_start is
            // set, or whenever connect_when_boot_completed is set, or when the launching intent
            // carries auto_connect true. Both preferences default to false. Because this sits
            // inside the null check, it runs only on the first successful load.
            if ((!StringUtils.isEmpty(lastConnectedLocation) && settings.getBoolean("connect_when_app_start", false))
                    || settings.getBoolean("connect_when_boot_completed", false) || getIntent().getBooleanExtra("auto_connect", false)) {
                connectVPN(currentLocation);
            }
        }
        if (currentLocation == null)
            return;

        connect.setEnabled(true);
        // Restores the picker on the server label, replacing the reload handler that loadDataFail
        // may have set. onClick routes this view to showSelectionLocation.
        currentVPN.setOnClickListener(this::onClick);
        currentVPN.setText(Html.fromHtml(getString(R.string.vpn_title, currentLocation.getCountryLong())));
        currentVPNFlag.setImageResource(ResourceUtil.getFlagFromCountryShort(this, currentLocation.getCountryShort()));
    }


    void showSelectionLocation() {
        // Does nothing until a non-empty list has loaded. Picking an entry only sets the label,
        // flag and currentLocation. Nothing connects until Connect is pressed.
        if (vpnData == null || vpnData.isEmpty()) {
            return;
        }
        String[] list = new String[vpnData.size()];
        for (int i = 0; i < vpnData.size(); i++) {
            list[i] = vpnData.get(i).getCountryLong();
        }

        new AlertDialog.Builder(this)
                .setAdapter(new ListServerAdapter(this, vpnData), (dialog, which) -> {
                    // The 'which' argument contains the index position of the selected item
                    currentVPN.setText(Html.fromHtml(getString(R.string.vpn_title, list[which])));
                    currentVPNFlag.setImageResource(ResourceUtil.getFlagFromCountryShort(this, vpnData.get(which).getCountryShort()));
                    currentLocation = vpnData.get(which);
                }).show();
    }


    private void loadDataFail(String desc) {
        DebugLog.d("loadDataFail:" + desc);
        currentVPN.setText(R.string.my_main_activity_config_loadfail);
        // Tapping the server label now reloads the list. This replaces the label's earlier
        // handler, which opened the picker, until a list loads.
        currentVPN.setOnClickListener(v -> loadLocation());
        currentVPNFlag.setImageResource(R.drawable.acm_ic_refresh_white_24dp);
        // Connect stays disabled after a failure, even if an earlier load had already set
        // currentLocation.
        connect.setEnabled(false);
    }


    @OnClick({R.id.user_detail, R.id.main_vpn_server_detail, R.id.main_vpn_connect, R.id.main_vpn_disconnect})
    public void onClick(View v) {
        // Every click closes the drawer first. The user detail text has no case of its own, so it
        // falls to the default branch and opens the payment screen.
        drawer.closeDrawer();
        switch (v.getId()) {
            case R.id.main_vpn_connect:
                AppTracker.trackerButton(this, "MainConnect");
                // Connect is enabled only by loadDataSuccess, after currentLocation has been set.
                connectVPN(currentLocation);
                break;
            case R.id.main_vpn_disconnect:
                AppTracker.trackerButton(this, "MainDisconnect");
                // Disconnect does not act on the service here. It only opens DisconnectDialog.
                disconnectDialog.showDisconnectDialog();
                break;
            case R.id.main_vpn_server_detail:
                showSelectionLocation();
                break;
            case R.id.vipLayout:
            default:
                AppTracker.trackerButton(this, "BuyVip");
                buyOrUpdateVip();
                break;
        }
    }

    /**
     * Opens the payment screen for buying or upgrading VIP
     */
    public void buyOrUpdateVip() {
        startActivity(new Intent(this, PaymentActivity.class));
    }

    /**
     * Call activity Connect VPN
     */
    public void connectVPN(LocationObject.LocationDetail locationDetail) {
        Intent connect = new Intent(this, ConnectActivity.class);
        connect.setAction("connect_profile");
        // ConnectActivity receives the location as its short and long country names. Request code
        // 33 is matched again in onActivityResult.
        connect.putExtra("countryShort", locationDetail.getCountryShort());
        connect.putExtra("countryLong", locationDetail.getCountryLong());
        startActivityForResult(connect, 33);
    }


    @Override
    protected void onResume() {
        DebugLog.d("onResume");
        super.onResume();
        // Replays the stored state to refresh the buttons. The VIP view is refreshed here only
        // when no sign-in or user-data fetch is running, since the completion callbacks below call
        // updateVipUserView themselves.
        changeState(state);
        if (!isUserAuthenticating && !isFetchingUserData) {
            updateVipUserView();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        DebugLog.d("onActivityResult - requestCode : " + requestCode + ", resultCode : " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 15) {
            //Select app from list app launcher
            if (resultCode == RESULT_OK) {
                ApplicationObject obj = ApplicationHelper.getApp(this, data.getLongExtra("id", 0));
                if (obj != null)
                    listAppAdapter.addItem(obj);
            }
        } else if (requestCode == 33) {
            // When ConnectActivity returns OK, the location picker opens again.
            if (resultCode == RESULT_OK && vpnData != null) {
                showSelectionLocation();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open disconnect dialog. Only when none is showing does it leave the
        // screen.
        if (disconnectDialog.isDialogShowing()) {
            disconnectDialog.dismissDisconnectDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void googleSignInCompleted(String userId) {
        DebugLog.d("googleSignInCompleted");
        // Requests user data with the stored id token. The userId argument is not read here.
        requestUserData(userManager.getUserIdToken(), null, null);
    }

    @Override
    public void onFetchUserDataCompleted() {
        DebugLog.d("onFetchUserDataCompleted");
        updateVipUserView();
    }

    @Override
    public void onAuthenticationFail(String message) {
        DebugLog.d("onAuthenticationFail : " + message);
        updateVipUserView();
    }

    @Override
    public void onFetchUserDataFailed(String message) {
        DebugLog.d("onFetchUserDataFailed : " + message);
        try {
            // The isFinishing check keeps the dialog off a closing screen, and the catch logs
            // anything thrown while showing it. Retry repeats the request with the same token, and
            // the other button closes the activity.
            if (!isFinishing()) {
                new AlertDialog.Builder(this, R.style.AppTheme_Dialog)
                        .setMessage(message)
                        .setPositiveButton(R.string.button_try_again, (dialog, which) -> requestUserData(userManager.getUserIdToken(), null, null))
                        .setNegativeButton(R.string.button_exit_app, (dialog, which) -> finish())
                        .show();
            }
        } catch (Exception e) {
            DebugLog.e(e);
        }
    }

    @Override
    public void onUserDataCleared() {
        DebugLog.d("onClearAuthenticationUser");
        updateVipUserView();
    }
}
