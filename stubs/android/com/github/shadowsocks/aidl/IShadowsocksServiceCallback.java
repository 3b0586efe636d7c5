// Stand-in for the VPN engine's service callback interface (an AIDL interface in the engine).
package com.github.shadowsocks.aidl;

import android.os.RemoteException;

public interface IShadowsocksServiceCallback {
    void stateChanged(int state, String profileName, String msg) throws RemoteException;

    void trafficUpdated(long profileId, long txRate, long rxRate, long txTotal, long rxTotal) throws RemoteException;

    void trafficPersisted(long profileId) throws RemoteException;

    void reupdateTraffic(long totalTraffic) throws RemoteException;

    abstract class Stub implements IShadowsocksServiceCallback {
    }
}
