/*
 * Controls an in-layout disconnect confirmation panel on the home screen, with a medium-rectangle
 * ad inside it. The constructor wires both buttons and starts the ad load for non-VIP users. The
 * ad listener records the load outcome in adState, which showDisconnectDialog later reads to
 * decide whether the ad is visible. Either button hides the panel, and only the accept button
 * stops the VPN service through Core.
 */
package com.security.supervpn.ads;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.github.shadowsocks.Core;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.security.supervpn.core.HomeActivity;
import com.security.supervpn.user.UserManager;

import vpn.free.fast.tunnelvpn.R;

public class DisconnectDialog implements View.OnClickListener {

    private HomeActivity mainActivity;
    private UserManager userManager;
    private TextView cancelButton, disconnectButton;

    private View dialogDisconnectVPN;

    private FrameLayout adContainer;
    private AdView adView;
    private int adState; //0 -> loading; 1-> success; 2 -> fail

    /**
     * Exposed to callers through isDialogShowing(); only the show and dismiss methods set or clear
     * it.
     */
    private boolean isDialogShowing = false;

    public DisconnectDialog(HomeActivity mainActivity, UserManager userManager) {
        this.mainActivity = mainActivity;
        this.userManager = userManager;
        dialogDisconnectVPN = mainActivity.findViewById(R.id.dialog_disconnect_vpn);
        dialogDisconnectVPN.setVisibility(View.GONE);
        cancelButton = dialogDisconnectVPN.findViewById(R.id.disconnect_cancel);
        disconnectButton = dialogDisconnectVPN.findViewById(R.id.disconnect_accept);
        cancelButton.setOnClickListener(this);
        disconnectButton.setOnClickListener(this);

        //Ads
        adContainer = mainActivity.findViewById(R.id.adview_disconnect);
        adView = new AdView(mainActivity);
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.setAdUnitId(mainActivity.getString(R.string.admob_disconnect_rectangle_medium));
        adContainer.addView(adView);
        // These callbacks arrive asynchronously after loadAd, so adState may still be 0 when the
        // panel is first shown.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adState = 1;
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                adState = 2;
            }
        });

        adState = 0;
        if (!userManager.isVip()) {
            adView.loadAd(new AdRequest.Builder().build());
        }
    }


    public void showDisconnectDialog() {
        isDialogShowing = true;
        // VIP users and failed loads hide the ad, and a loaded ad is shown. While the ad is still
        // loading (state 0), its visibility is left as it was.
        if (userManager.isVip() || adState == 2) {
            adView.setVisibility(View.GONE);
        } else if (adState == 1) {
            adView.setVisibility(View.VISIBLE);
        }
        dialogDisconnectVPN.setVisibility(View.VISIBLE);
    }

    public void dismissDisconnectDialog() {
        isDialogShowing = false;
        dialogDisconnectVPN.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Every click dismisses the panel here, so cancel needs no case of its own.
        dismissDisconnectDialog();
        switch (view.getId()) {
            case R.id.disconnect_accept:
                Core.INSTANCE.stopService();
                break;
        }
    }

    public boolean isDialogShowing() {
        return isDialogShowing;
    }
}
