/*
 * Bottom sheet where the user types a promotion code, optionally prefilled and showing an error
 * from an earlier attempt. It hands the typed text to the host PaymentActivity when Apply is
 * pressed.
 */
package com.security.supervpn.payment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.textfield.TextInputLayout;

import vpn.free.fast.tunnelvpn.R;

public class PromotionCodeDialog extends BottomSheetDialogFragment implements View.OnClickListener {
  @BindView(R.id.dialog_enter_promo_code_layout_enter_code)
  TextInputLayout enterCodeLayout;

  @BindView(R.id.dialog_enter_promo_code_edittext_enter_code)
  EditText enterCodeEditText;

  /**
   * Either argument may be null, and onCreateView skips null or empty values, leaving the field
   * blank and no error shown.
   */
  public static PromotionCodeDialog newInstance(String code, String errorMessage) {
    PromotionCodeDialog fragment = new PromotionCodeDialog();
    Bundle bundle = new Bundle();
    bundle.putString("code", code);
    bundle.putString("message", errorMessage);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View mView = inflater.inflate(R.layout.acm_dialog_enter_promo_code, container, false);
    // Binding must happen before the fields below are used, since they stay null until then.
    ButterKnife.bind(this, mView);
    final String code = getArguments().getString("code");
    final String message = getArguments().getString("message");
    if (code != null && !code.isEmpty()) {
      enterCodeEditText.setText(code);
    }
    if (message != null && !message.isEmpty()) {
      enterCodeLayout.setError(message);
    }
    // Asks for the keyboard with an implicit request, which the system may decline.
    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.showSoftInput(enterCodeEditText, InputMethodManager.SHOW_IMPLICIT);
    return mView;
  }

  @OnClick({R.id.dialog_enter_promo_code_button_apply, R.id.dialog_enter_promo_code_button_cancel})
  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.dialog_enter_promo_code_button_apply:
        ((PaymentActivity) getActivity()).applyCode(enterCodeEditText.getText().toString(), true);
        dismiss();
        break;
      case R.id.dialog_enter_promo_code_button_cancel:
        dismiss();
        break;
    }
  }
}
