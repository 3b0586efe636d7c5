/*
 * Binds the three text views of one invited-friend row to a FriendViewHodler. The constructor
 * copies each required view into the holder's field, and unbind nulls those fields once, throwing
 * if called again.
 */
package com.security.supervpn.payment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vpn.free.fast.tunnelvpn.R;

public class ListInviteFriendAdapter$FriendViewHodler_ViewBinding implements Unbinder {
  private ListInviteFriendAdapter.FriendViewHodler target;

  public ListInviteFriendAdapter$FriendViewHodler_ViewBinding(ListInviteFriendAdapter.FriendViewHodler target,
      View source) {
    this.target = target;

    // Each id must exist in the row layout and be a TextView, or this lookup fails.
    target.detail = Utils.findRequiredViewAsType(source, R.id.item_friend_invited_detail, "field 'detail'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.item_friend_invited_time, "field 'time'", TextView.class);
    target.index = Utils.findRequiredViewAsType(source, R.id.item_friend_invited_index, "field 'index'", TextView.class);
  }

  @Override
  public void unbind() {
    ListInviteFriendAdapter.FriendViewHodler target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.detail = null;
    target.time = null;
    target.index = null;
  }
}
