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

/**
 * Connects HomeActivity's fields to views in its layout and routes clicks on four views to
 * onClick. Each required lookup throws if its id is missing from the layout or has the wrong type.
 */
public class HomeActivity_ViewBinding implements Unbinder {
    private HomeActivity target;

    private View view7f0a01bc;

    private View view7f0a00f7;

    private View view7f0a00f4;

    private View view7f0a00f6;

    public HomeActivity_ViewBinding(final HomeActivity target, View source) {
        this.target = target;

        View view;
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.main_toolbar, "field 'toolbar'", Toolbar.class);
        view = Utils.findRequiredView(source, R.id.user_detail, "field 'userDetail' and method 'onClick'");
        target.userDetail = Utils.castView(view, R.id.user_detail, "field 'userDetail'", TextView.class);
        // The view is kept so that unbind can remove its listener.
        view7f0a01bc = view;
        // The debouncing listener ignores clicks that arrive in quick succession, so one tap
        // cannot trigger onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.currentVPNFlag = Utils.findRequiredViewAsType(source, R.id.main_vpn_contry_flag, "field 'currentVPNFlag'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.main_vpn_server_detail, "field 'currentVPN' and method 'onClick'");
        target.currentVPN = Utils.castView(view, R.id.main_vpn_server_detail, "field 'currentVPN'", TextView.class);
        view7f0a00f7 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.main_vpn_connect, "field 'connect' and method 'onClick'");
        target.connect = Utils.castView(view, R.id.main_vpn_connect, "field 'connect'", TextView.class);
        view7f0a00f4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.main_vpn_disconnect, "field 'disconnect' and method 'onClick'");
        target.disconnect = Utils.castView(view, R.id.main_vpn_disconnect, "field 'disconnect'", TextView.class);
        view7f0a00f6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.adsLayout = Utils.findRequiredViewAsType(source, R.id.adsLayout, "field 'adsLayout'", ViewGroup.class);
        target.adsContainer = Utils.findRequiredViewAsType(source, R.id.ads_holder, "field 'adsContainer'", ViewGroup.class);
        // vipLayout is bound without a click listener here, so its onClick case is not reached
        // through this binding.
        target.vipLayout = Utils.findRequiredView(source, R.id.vipLayout, "field 'vipLayout'");
    }

    @Override
    public void unbind() {
        HomeActivity target = this.target;
        // Unbinding is allowed only once, and a second call throws. The fields are cleared and the
        // listeners removed so the views no longer reach the activity.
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

        view7f0a01bc.setOnClickListener(null);
        view7f0a01bc = null;
        view7f0a00f7.setOnClickListener(null);
        view7f0a00f7 = null;
        view7f0a00f4.setOnClickListener(null);
        view7f0a00f4 = null;
        view7f0a00f6.setOnClickListener(null);
        view7f0a00f6 = null;
    }
}
