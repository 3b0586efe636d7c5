/*
 * Binds the promotion-code dialog's input layout and text field, and sends clicks on its apply and
 * cancel buttons to the dialog's onClick through debouncing listeners. unbind clears all of it and
 * can run only once.
 */
package com.security.supervpn.payment;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;

import vpn.free.fast.tunnelvpn.R;

public class PromotionCodeDialog_ViewBinding implements Unbinder {
  private PromotionCodeDialog target;

  /**
   * Both button views are kept only so unbind can remove their listeners.
   */
  private View applyButtonView;

  private View cancelButtonView;

  public PromotionCodeDialog_ViewBinding(PromotionCodeDialog target, View source) {
    this.target = target;

    target.enterCodeLayout = Utils.findRequiredViewAsType(source, R.id.dialog_enter_promo_code_layout_enter_code, "field 'enterCodeLayout'", TextInputLayout.class);
    target.enterCodeEditText = Utils.findRequiredViewAsType(source, R.id.dialog_enter_promo_code_edittext_enter_code, "field 'enterCodeEditText'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.dialog_enter_promo_code_button_apply, "method 'onClick'");
    applyButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // Reusing the local variable for the second button works because the first view is already
    // stored in applyButtonView.
    view = Utils.findRequiredView(source, R.id.dialog_enter_promo_code_button_cancel, "method 'onClick'");
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    PromotionCodeDialog target = this.target;
    // Guards against a second unbind, which finds the target already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.enterCodeLayout = null;
    target.enterCodeEditText = null;

    // Removing both listeners drops their references to the dialog, so the dialog can be released
    // after unbind.
    applyButtonView.setOnClickListener(null);
    applyButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
  }
}
