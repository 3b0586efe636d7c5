package com.security.supervpn.core;

import android.app.Application;

import com.github.shadowsocks.Core;

/**
 * Hands the application to the VPN engine and makes the process-wide CoreApp.
 */
public class VPNApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Core.INSTANCE.init(this);
        new CoreApp().onCreate(this);
    }
}
