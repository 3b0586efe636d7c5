/*
 * Fills FragmentNavigationDrawer's four annotated view fields from its inflated layout and clears
 * them again in unbind, after which this binding cannot be reused.
 */
package com.security.supervpn.core;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vpn.free.fast.tunnelvpn.R;

public class FragmentNavigationDrawer_ViewBinding implements Unbinder {
  private FragmentNavigationDrawer target;

  @UiThread
  public FragmentNavigationDrawer_ViewBinding(FragmentNavigationDrawer target, View source) {
    this.target = target;

    // findRequiredView throws an exception naming the field when the id is missing from the
    // layout.
    target.userLayout = Utils.findRequiredView(source, R.id.drawer_user_layout, "field 'userLayout'");
    target.userLoading = Utils.findRequiredView(source, R.id.drawer_user_loading, "field 'userLoading'");
    target.userNotification = Utils.findRequiredView(source, R.id.drawer_notification, "field 'userNotification'");
    target.userNotificationCount = Utils.findRequiredViewAsType(source, R.id.drawer_notification_count, "field 'userNotificationCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentNavigationDrawer target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userLayout = null;
    target.userLoading = null;
    target.userNotification = null;
    target.userNotificationCount = null;
  }
}
