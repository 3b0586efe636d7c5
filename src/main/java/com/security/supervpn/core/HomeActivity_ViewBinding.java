/*
 * Wires HomeActivity's fields to the views of its layout and sends clicks on four of them to
 * HomeActivity.onClick. The constructor looks up each view by id through Utils, which fails if a
 * view is missing or has the wrong type. It keeps the clickable views so unbind can detach their
 * listeners. unbind clears the activity's fields and listeners and may run only once.
 */
package com.security.supervpn.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vpn.free.fast.tunnelvpn.R;

public class HomeActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind. A null value marks the bindings as cleared.
     */
    private HomeActivity target;

    /**
     * The clickable views are kept apart from the activity's fields, so unbind can still remove
     * their listeners after it has nulled those fields.
     */
    private View userDetailView;

    private View serverDetailView;

    private View connectView;

    private View disconnectView;

    public HomeActivity_ViewBinding(final HomeActivity target, View source) {
        this.target = target;

        View view;
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.main_toolbar, "field 'toolbar'", Toolbar.class);
        view = Utils.findRequiredView(source, R.id.user_detail, "field 'userDetail' and method 'onClick'");
        target.userDetail = Utils.castView(view, R.id.user_detail, "field 'userDetail'", TextView.class);
        userDetailView = view;
        // DebouncingOnClickListener ignores a click that follows another one too closely, so a
        // fast double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.currentVPNFlag = Utils.findRequiredViewAsType(source, R.id.main_vpn_contry_flag, "field 'currentVPNFlag'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.main_vpn_server_detail, "field 'currentVPN' and method 'onClick'");
        target.currentVPN = Utils.castView(view, R.id.main_vpn_server_detail, "field 'currentVPN'", TextView.class);
        serverDetailView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.main_vpn_connect, "field 'connect' and method 'onClick'");
        target.connect = Utils.castView(view, R.id.main_vpn_connect, "field 'connect'", TextView.class);
        connectView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.main_vpn_disconnect, "field 'disconnect' and method 'onClick'");
        target.disconnect = Utils.castView(view, R.id.main_vpn_disconnect, "field 'disconnect'", TextView.class);
        disconnectView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.adsLayout = Utils.findRequiredViewAsType(source, R.id.adsLayout, "field 'adsLayout'", ViewGroup.class);
        target.adsContainer = Utils.findRequiredViewAsType(source, R.id.ads_holder, "field 'adsContainer'", ViewGroup.class);
        // vipLayout is bound without a click listener, so taps on it never reach onClick.
        target.vipLayout = Utils.findRequiredView(source, R.id.vipLayout, "field 'vipLayout'");
    }

    @Override
    public void unbind() {
        HomeActivity target = this.target;
        // A second unbind throws here instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.userDetail = null;
        target.currentVPNFlag = null;
        target.currentVPN = null;
        target.connect = null;
        target.disconnect = null;
        target.adsLayout = null;
        target.adsContainer = null;
        target.vipLayout = null;

        userDetailView.setOnClickListener(null);
        userDetailView = null;
        serverDetailView.setOnClickListener(null);
        serverDetailView = null;
        connectView.setOnClickListener(null);
        connectView = null;
        disconnectView.setOnClickListener(null);
        disconnectView = null;
    }
}
