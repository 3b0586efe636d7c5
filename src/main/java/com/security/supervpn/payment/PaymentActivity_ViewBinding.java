/*
 * Connects the payment screen's layout to a PaymentActivity. The constructor looks up each
 * required view in the inflated source tree and assigns it to the matching activity field. It then
 * sends clicks on the enter-code view to the activity's onClick. unbind reverses this by clearing
 * every assigned field and the click listener, and can run only once per binding because it throws
 * when the target is already cleared.
 */
package com.security.supervpn.payment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.common.SignInButton;

import vpn.free.fast.tunnelvpn.R;

public class PaymentActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses the null value to detect a second call.
   */
  private PaymentActivity target;

  /**
   * Kept only so unbind can detach the click listener it installed, since the activity has no
   * field for this view.
   */
  private View paymentEnterCodeView;

  public PaymentActivity_ViewBinding(PaymentActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the quoted field if the id is absent from the layout,
    // so a missing view shows up at bind time rather than as a later null dereference.
    target.userLayout = Utils.findRequiredView(source, R.id.payment_user_layout, "field 'userLayout'");
    target.userLoginLayout = Utils.findRequiredView(source, R.id.payment_user_layout_login, "field 'userLoginLayout'");
    // The typed variant also casts the found view, and fails with the same field description if
    // the layout holds a different widget type under this id.
    target.userLogin = Utils.findRequiredViewAsType(source, R.id.payment_user_login, "field 'userLogin'", SignInButton.class);
    target.userEmail = Utils.findRequiredViewAsType(source, R.id.payment_user_email, "field 'userEmail'", TextView.class);
    target.userFreeTut = Utils.findRequiredViewAsType(source, R.id.payment_free_user_tut, "field 'userFreeTut'", TextView.class);
    target.userExpireTime = Utils.findRequiredViewAsType(source, R.id.payment_vip_left, "field 'userExpireTime'", TextView.class);
    target.paymentSetup = Utils.findRequiredView(source, R.id.payment_setup, "field 'paymentSetup'");
    target.listItemPayment = Utils.findRequiredView(source, R.id.payment_list_item, "field 'listItemPayment'");
    target.paymentSetupError = Utils.findRequiredView(source, R.id.payment_setup_error, "field 'paymentSetupError'");
    target.userDetailLayout = Utils.findRequiredView(source, R.id.payment_user_detail, "field 'userDetailLayout'");
    target.userDetailLoading = Utils.findRequiredView(source, R.id.payment_user_detail_loading, "field 'userDetailLoading'");
    target.onemonthCostTextView = Utils.findRequiredViewAsType(source, R.id.payment_item_one_month_cost, "field 'onemonthCostTextView'", TextView.class);
    target.onemonthDefaultCostTextView = Utils.findRequiredViewAsType(source, R.id.payment_item_one_month_default_cost, "field 'onemonthDefaultCostTextView'", TextView.class);
    target.onemonthCostPerMonthButton = Utils.findRequiredViewAsType(source, R.id.payment_item_one_month_cost_per_month, "field 'onemonthCostPerMonthButton'", Button.class);
    target.onemonthSubcribed = Utils.findRequiredViewAsType(source, R.id.payment_item_one_month_cost_per_month_buyed, "field 'onemonthSubcribed'", TextView.class);
    target.monthlyCostTextView = Utils.findRequiredViewAsType(source, R.id.payment_subscription_monthly_cost, "field 'monthlyCostTextView'", TextView.class);
    target.monthlyDefaultCostTextView = Utils.findRequiredViewAsType(source, R.id.payment_subscription_monthly_default_cost, "field 'monthlyDefaultCostTextView'", TextView.class);
    target.monthlyCostPerMonthButton = Utils.findRequiredViewAsType(source, R.id.payment_subscription_monthly_cost_per_month, "field 'monthlyCostPerMonthButton'", Button.class);
    target.monthlySubcribed = Utils.findRequiredViewAsType(source, R.id.payment_subscription_monthly_cost_per_month_subscribed, "field 'monthlySubcribed'", TextView.class);
    target.threemonthCostTextView = Utils.findRequiredViewAsType(source, R.id.payment_item_three_month_cost, "field 'threemonthCostTextView'", TextView.class);
    target.threemonthDefaultCostTextView = Utils.findRequiredViewAsType(source, R.id.payment_item_three_month_default_cost, "field 'threemonthDefaultCostTextView'", TextView.class);
    target.threemonthCostPerMonthButton = Utils.findRequiredViewAsType(source, R.id.payment_item_three_month_cost_per_month, "field 'threemonthCostPerMonthButton'", Button.class);
    target.threemonthSubcribed = Utils.findRequiredViewAsType(source, R.id.payment_item_three_month_cost_per_month_subscribed, "field 'threemonthSubcribed'", TextView.class);
    target.salecodeLayout = Utils.findRequiredView(source, R.id.payment_sale_code_layout, "field 'salecodeLayout'");
    target.onemonthSaleOff = Utils.findRequiredViewAsType(source, R.id.payment_item_one_month_sale_off, "field 'onemonthSaleOff'", ImageView.class);
    target.threemonthSaleOff = Utils.findRequiredViewAsType(source, R.id.payment_item_three_month_sale_off, "field 'threemonthSaleOff'", ImageView.class);
    target.textSupport = Utils.findRequiredViewAsType(source, R.id.text_support, "field 'textSupport'", TextView.class);
    View view;
    // The description names the method rather than a field because this view is used only as a
    // click source.
    view = Utils.findRequiredView(source, R.id.payment_enter_code, "method 'onClick'");
    paymentEnterCodeView = view;
    // The debouncing listener drops any click on a debounced view until its posted re-enable runs,
    // so a fast double tap reaches the activity once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Passes the clicked view through so the activity can tell the source apart by its id.
        target.onClick(clicked);
      }
    });
  }

  /**
   * Subclasses that override unbind must call this implementation so the fields below are still
   * cleared.
   */
  @CallSuper
  @Override
  public void unbind() {
    PaymentActivity target = this.target;
    // A second unbind on the same binding reaches here with a null target and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field resets so the guard above trips on any later call, even one made
    // partway through.
    this.target = null;

    // Resetting the activity's fields lets the view tree be released while the activity object
    // lives on, so code that reads these fields after unbind sees null.
    target.userLayout = null;
    target.userLoginLayout = null;
    target.userLogin = null;
    target.userEmail = null;
    target.userFreeTut = null;
    target.userExpireTime = null;
    target.paymentSetup = null;
    target.listItemPayment = null;
    target.paymentSetupError = null;
    target.userDetailLayout = null;
    target.userDetailLoading = null;
    target.onemonthCostTextView = null;
    target.onemonthDefaultCostTextView = null;
    target.onemonthCostPerMonthButton = null;
    target.onemonthSubcribed = null;
    target.monthlyCostTextView = null;
    target.monthlyDefaultCostTextView = null;
    target.monthlyCostPerMonthButton = null;
    target.monthlySubcribed = null;
    target.threemonthCostTextView = null;
    target.threemonthDefaultCostTextView = null;
    target.threemonthCostPerMonthButton = null;
    target.threemonthSubcribed = null;
    target.salecodeLayout = null;
    target.onemonthSaleOff = null;
    target.threemonthSaleOff = null;
    target.textSupport = null;

    // Removing the listener drops the anonymous class's reference to the activity, and the view is
    // then forgotten so this binding holds nothing.
    paymentEnterCodeView.setOnClickListener(null);
    paymentEnterCodeView = null;
  }
}
