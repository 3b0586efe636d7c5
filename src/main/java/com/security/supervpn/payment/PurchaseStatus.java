package com.security.supervpn.payment;

import com.security.supervpn.util.Purchase;

/**
 * A purchase and where its check stands: being verified, or found valid.
 */
class PurchaseStatus {
    final Purchase purchase;
    boolean isProcessing;
    boolean isValid;

    PurchaseStatus(Purchase purchase) {
        this.purchase = purchase;
    }
}
