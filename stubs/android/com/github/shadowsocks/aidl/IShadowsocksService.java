// Stand-in for the VPN engine's service interface (an AIDL interface in the engine).
package com.github.shadowsocks.aidl;

import android.os.RemoteException;

public interface IShadowsocksService {
    int getState() throws RemoteException;

    void updateUserData(long totalUse, boolean isVip) throws RemoteException;

    abstract class Stub implements IShadowsocksService {
    }
}
