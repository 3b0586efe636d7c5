/*
 * Binds InviteFriendActivity's views to its fields and routes taps to its click handler. The
 * constructor looks up each required view by id in the source view, casts it to the field's type
 * and stores it on the target, so the layout must contain all of these ids. Four views also get a
 * debouncing click listener that forwards the tapped view to target.onViewClicked, which picks an
 * action by id. unbind reverses all of this and may run only once.
 */
package com.security.supervpn.payment;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.security.supervpn.view.RecyclerViewEmptySupport;

import vpn.free.fast.tunnelvpn.R;

public class InviteFriendActivity_ViewBinding implements Unbinder {
  private InviteFriendActivity target;

  /**
   * Kept only so unbind can remove its listener; unlike the other three clickable views, it has no
   * matching field on the activity.
   */
  private View howInvitesWorkView;

  private View sendCodeView;

  private View enterCodeView;

  private View codeLayoutView;

  public InviteFriendActivity_ViewBinding(final InviteFriendActivity target, View source) {
    this.target = target;

    View view;
    // The description string is used in the error raised when the id is missing or the view has
    // the wrong type.
    view = Utils.findRequiredView(source, R.id.invite_friend_send_code, "field 'inviteFriendSendCode' and method 'onViewClicked'");
    target.inviteFriendSendCode = Utils.castView(view, R.id.invite_friend_send_code, "field 'inviteFriendSendCode'", Button.class);
    sendCodeView = view;
    // DebouncingOnClickListener ignores further taps that arrive before the first one has been
    // handled, so a double tap does not, for example, start two share intents.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.inviteFriendListInvitedLoading = Utils.findRequiredViewAsType(source, R.id.invite_friend_list_invited_loading, "field 'inviteFriendListInvitedLoading'", ProgressBar.class);
    target.inviteFriendListInvited = Utils.findRequiredViewAsType(source, R.id.invite_friend_list_invited, "field 'inviteFriendListInvited'", RecyclerViewEmptySupport.class);
    target.inviteFriendListInvitedNull = Utils.findRequiredViewAsType(source, R.id.invite_friend_list_invited_null, "field 'inviteFriendListInvitedNull'", TextView.class);
    target.inviteFriendCode = Utils.findRequiredViewAsType(source, R.id.invite_friend_code, "field 'inviteFriendCode'", TextView.class);
    view = Utils.findRequiredView(source, R.id.invite_friend_code_layout, "field 'inviteFriendCodeLayout' and method 'onViewClicked'");
    target.inviteFriendCodeLayout = Utils.castView(view, R.id.invite_friend_code_layout, "field 'inviteFriendCodeLayout'", RelativeLayout.class);
    codeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.invite_friend_enter_code, "field 'inviteFriendEnterCode' and method 'onViewClicked'");
    target.inviteFriendEnterCode = Utils.castView(view, R.id.invite_friend_enter_code, "field 'inviteFriendEnterCode'", Button.class);
    enterCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.invite_friend_how_invites_work, "method 'onViewClicked'");
    howInvitesWorkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    InviteFriendActivity target = this.target;
    // A second call finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.inviteFriendSendCode = null;
    target.inviteFriendListInvitedLoading = null;
    target.inviteFriendListInvited = null;
    target.inviteFriendListInvitedNull = null;
    target.inviteFriendCode = null;
    target.inviteFriendCodeLayout = null;
    target.inviteFriendEnterCode = null;

    // Listeners are removed as well as fields cleared, because each listener holds a reference to
    // the activity through target.
    sendCodeView.setOnClickListener(null);
    sendCodeView = null;
    codeLayoutView.setOnClickListener(null);
    codeLayoutView = null;
    enterCodeView.setOnClickListener(null);
    enterCodeView = null;
    howInvitesWorkView.setOnClickListener(null);
    howInvitesWorkView = null;
  }
}
