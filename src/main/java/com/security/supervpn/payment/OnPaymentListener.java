package com.security.supervpn.payment;

import com.security.supervpn.util.Purchase;

public interface OnPaymentListener {
    void onPaymentSetupCompleted();

    void onPaymentSetupFailed(String message);

    void onPaymentSuccess(Purchase purchase);

    void onPaymentQueryCompleted();

    void onPaymentConsumeSuccess(Purchase purchase);

    void onPaymentMessage(String message);
}
