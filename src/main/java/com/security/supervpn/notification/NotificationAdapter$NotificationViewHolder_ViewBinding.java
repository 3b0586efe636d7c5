/*
 * Fills the five view fields of a NotificationAdapter row holder from its item view by id. The
 * holder's constructor relies on this, because it adds a click listener to entercode right after
 * binding. unbind drops the holder and the view references. Each lookup is required, so an item
 * layout missing any of these ids fails while the holder is being built.
 */
package com.security.supervpn.notification;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vpn.free.fast.tunnelvpn.R;

public class NotificationAdapter$NotificationViewHolder_ViewBinding implements Unbinder {
    private NotificationAdapter.NotificationViewHolder target;

    public NotificationAdapter$NotificationViewHolder_ViewBinding(NotificationAdapter.NotificationViewHolder target, View source) {
        this.target = target;

        target.iconNew = Utils.findRequiredViewAsType(source, R.id.item_notification_new, "field 'iconNew'", ImageView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.item_notification_title, "field 'title'", TextView.class);
        target.subtitle = Utils.findRequiredViewAsType(source, R.id.item_notification_subtitle, "field 'subtitle'", TextView.class);
        target.entercodeLayout = Utils.findRequiredView(source, R.id.item_notification_enter_code_layout, "field 'entercodeLayout'");
        target.entercode = Utils.findRequiredViewAsType(source, R.id.item_notification_enter_code, "field 'entercode'", TextView.class);
    }

    @Override
    public void unbind() {
        NotificationAdapter.NotificationViewHolder target = this.target;
        // A second unbind returns early, because the first call nulls target.
        if (target == null) return;
        this.target = null;

        target.iconNew = null;
        target.title = null;
        target.subtitle = null;
        target.entercodeLayout = null;
        target.entercode = null;
    }
}
