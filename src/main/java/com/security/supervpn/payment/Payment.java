/*
 * Holds the product id lists for in-app purchases: one subscription id, plus six consumable ids
 * covering 1- and 3-month terms, each as a base, "sale20" and "sale50" variant.
 */
package com.security.supervpn.payment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

class Payment {
    static final List<String> LIST_SUBSCRIPTION_SKUS = Collections.singletonList(
            "com.security.supervpn.subscribe_monthly");

    static final List<String> LIST_CONSUME_SKUS = Arrays.asList(
            "com.security.supervpn.consume_1_month",
            "com.security.supervpn.consume_1_month_sale20",
            "com.security.supervpn.consume_1_month_sale50",
            "com.security.supervpn.consume_3_month",
            "com.security.supervpn.consume_3_month_sale20",
            "com.security.supervpn.consume_3_month_sale50");
}
