/*
 * Binds NotificationActivity's three view fields to the views with matching ids in source, and
 * unbind clears them again. Utils.findRequiredView throws an exception naming the field when an id
 * is missing, so the layout must contain all three ids.
 */
package com.security.supervpn.notification;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.security.supervpn.view.RecyclerViewEmptySupport;

import vpn.free.fast.tunnelvpn.R;

public class NotificationActivity_ViewBinding implements Unbinder {
    private NotificationActivity target;

    public NotificationActivity_ViewBinding(NotificationActivity target, View source) {
        this.target = target;

        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.listNotificationRecycleView = Utils.findRequiredViewAsType(source, R.id.list_notifications, "field 'listNotificationRecycleView'", RecyclerViewEmptySupport.class);
        target.emptyView = Utils.findRequiredView(source, R.id.list_empty, "field 'emptyView'");
    }

    @Override
    public void unbind() {
        NotificationActivity target = this.target;
        // A second unbind returns early, because the first call nulls target.
        if (target == null) return;
        this.target = null;

        target.swipeRefreshLayout = null;
        target.listNotificationRecycleView = null;
        target.emptyView = null;
    }
}
