/*
 * Receives events from the Shadowsocks service binder and posts each onto the Core handler rather
 * than calling HomeActivity directly from the binder call.
 */
package com.security.supervpn.core;

import android.os.RemoteException;

import com.github.shadowsocks.Core;
import com.github.shadowsocks.aidl.IShadowsocksServiceCallback;

class HomeActivityServiceCallback extends IShadowsocksServiceCallback.Stub {
    private final HomeActivity activity;

    HomeActivityServiceCallback(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void stateChanged(int state, String profileName, String msg) {
        Core.INSTANCE.getHandler().post(() -> activity.changeState(state));
    }

    @Override
    public void trafficUpdated(long profileId, long txRate, long rxRate, long txTotal, long rxTotal) {
        Core.INSTANCE.getHandler().post(() -> activity.updateTrafficCount(txTotal + rxTotal));
    }

    @Override
    public void trafficPersisted(long profileId) {

    }

    @Override
    public void reupdateTraffic(long totalTraffic) throws RemoteException {
        Core.INSTANCE.getHandler().post(() -> {
            // Stores the service's total on the user detail before the display update, so later
            // getTotalUse reads return it.
            activity.userManager.getUserDetail().setTotalUse(totalTraffic);
            activity.updateTrafficCount(totalTraffic);
        });
    }
}
