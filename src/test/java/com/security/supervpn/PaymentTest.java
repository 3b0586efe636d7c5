/*
 * Drives PaymentActivity and IabHelper under Robolectric, with StoreBillingService as the billing
 * backend and the ApiServer from WithApiServer answering the app's requests. setUp gives the user
 * manager an empty UserDetail before any screen is built. open installs the store, builds the
 * screen and then polls with waitFor, which runs the main looper, until the item list is visible.
 * The tests cover the store prices, a cancelled purchase and a failed one, the sale-code dialog
 * with an accepted code and a refused one, and IabHelper's handling of missing billing, foreign
 * request codes and overlapping operations.
 */
package com.security.supervpn;

import static com.security.supervpn.TestSupport.click;
import static com.security.supervpn.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.security.supervpn.apiserver.StoreBillingService;
import com.security.supervpn.core.CoreApp;
import com.security.supervpn.database.user.UserDetail;
import com.security.supervpn.payment.PaymentActivity;
import com.security.supervpn.payment.PromotionCodeDialog;
import com.security.supervpn.util.IabHelper;
import com.security.supervpn.util.IabResult;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import vpn.free.fast.tunnelvpn.R;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest extends WithApiServer {
    private StoreBillingService store;

    @Before
    public void setUp() throws Exception {
        // JUnit runs a superclass's @Before first, so server and userManager are already set here.
        // Building the service alone does not make billing available:
        // withoutAStoreTheSetupErrorShows still gets the setup error, and only install does.
        store = new StoreBillingService(RuntimeEnvironment.getApplication());
        // Feeds an empty UserDetail to the user manager before any activity is built, as if a
        // fetch had completed with nothing set.
        userManager.onFetchDataCompleted(new UserDetail());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * install has to come before buildActivity, because setup() creates the screen at once, and
     * without a store the screen shows its setup error instead of the list. waitFor fails with
     * "timed out" after about ten seconds.
     */
    private PaymentActivity open(Intent intent) throws Exception {
        store.install();
        PaymentActivity activity = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
        waitFor(() -> activity.findViewById(R.id.payment_list_item).getVisibility() == View.VISIBLE);
        return activity;
    }

    @Test
    public void showsTheStorePricesAndAPurchaseEndsUnpaid() throws Exception {
        PaymentActivity activity = open(new Intent());
        assertEquals(View.GONE, activity.findViewById(R.id.payment_setup).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.payment_free_user_tut).getVisibility());
        assertEquals("$2.99", text(activity, R.id.payment_item_one_month_cost));
        assertEquals("$7.99", text(activity, R.id.payment_item_three_month_cost));
        assertEquals("$2.49", text(activity, R.id.payment_subscription_monthly_cost));
        // With no sale code the default-cost view stays hidden. The sale-code test shows it
        // holding the full $2.99 once a code applies.
        assertEquals(View.GONE, activity.findViewById(R.id.payment_item_one_month_default_cost).getVisibility());

        click(activity.findViewById(R.id.payment_item_one_month_cost_per_month));
        // A buy screen answered with no purchase prepared ends in a "User cancelled" toast.
        store.answerBuyScreen(activity);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("User cancelled"));
        // Prepares a purchase for the one-month item, yet the next click buys the monthly
        // subscription. The flow ends in "verification failed", the user stays non-VIP and no
        // request to the API server carries jsonpurchasedata.
        store.answerWithPurchase("com.security.supervpn.consume_1_month");
        click(activity.findViewById(R.id.payment_subscription_monthly_cost_per_month));
        store.answerBuyScreen(activity);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("verification failed"));
        assertFalse(userManager.isVip());
        assertTrue(server.requests.stream().noneMatch(r -> r.containsKey("jsonpurchasedata")));
    }

    @Test
    public void withoutAStoreTheSetupErrorShows() {
        PaymentActivity activity = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.payment_setup_error).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.payment_list_item).getVisibility());
    }

    private PromotionCodeDialog dialog(PaymentActivity activity) {
        return (PromotionCodeDialog) activity.getSupportFragmentManager().findFragmentByTag("promotion_code");
    }

    @Test
    public void saleCodeShowsSalePricesAndARefusedCodeItsMessage() throws Exception {
        // The action and the tag_sale_code extra make the screen open the promotion_code dialog
        // with the code already filled in.
        PaymentActivity activity = open(new Intent("show_dialog_enter_code").putExtra("tag_sale_code", "SALE20"));
        View view = dialog(activity).getView();
        assertEquals("SALE20", ((EditText) view.findViewById(R.id.dialog_enter_promo_code_edittext_enter_code)).getText().toString());
        click(view.findViewById(R.id.dialog_enter_promo_code_button_apply));
        // The sale prices match 20% off: 2.99 × 0.8 = 2.392, shown as $2.39, and 7.99 × 0.8 =
        // 6.392, shown as $6.39. The default-cost view now shows the full price.
        waitFor(() -> "$2.39".equals(text(activity, R.id.payment_item_one_month_cost)));
        assertEquals("$2.99", text(activity, R.id.payment_item_one_month_default_cost));
        assertEquals("$6.39", text(activity, R.id.payment_item_three_month_cost));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.payment_sale_code_layout).getVisibility());
        assertEquals("SALE20", userManager.getCurrentPromoCode());

        click(activity.findViewById(R.id.payment_enter_code));
        View again = dialog(activity).getView();
        ((EditText) again.findViewById(R.id.dialog_enter_promo_code_edittext_enter_code)).setText("NOPE");
        click(again.findViewById(R.id.dialog_enter_promo_code_button_apply));
        // A refused code brings up a dialog with a new view. This waits until the view differs
        // from the one clicked, so the error is read from the newest view.
        waitFor(() -> dialog(activity) != null && dialog(activity).getView() != again);
        TextInputLayout layout = dialog(activity).getView().findViewById(R.id.dialog_enter_promo_code_layout_enter_code);
        assertEquals("This code is not valid", layout.getError().toString());
    }

    @Test
    public void billingClientErrorPaths() throws Exception {
        // A plain Activity is enough because IabHelper is driven directly. Each callback appends
        // to results, so index n holds the nth result reported.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<IabResult> results = new ArrayList<>();
        IabHelper noStore = new IabHelper(activity, "");
        noStore.startSetup(results::add);
        // Before install, setup reports BILLING_UNAVAILABLE at once, with no looper run needed.
        assertEquals(IabHelper.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, results.get(0).getResponse());

        store.install();
        IabHelper helper = new IabHelper(activity, "");
        helper.startSetup(results::add);
        // With the store installed, the setup result arrives only after the main looper runs.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(results.get(1).isSuccess());
        // 6591 matches no launched flow, so the helper declines the result.
        assertFalse(helper.handleActivityResult(6591, Activity.RESULT_OK, new Intent()));
        helper.launchPurchaseFlow(activity, "com.security.supervpn.consume_3_month", 10001, (result, purchase) -> results.add(result), "");
        try {
            // While the purchase flow started above is open, consumeAsync throws
            // IabAsyncInProgressException before its null arguments matter.
            helper.consumeAsync(null, null);
            fail("a second operation must wait");
        } catch (IabHelper.IabAsyncInProgressException expected) {
        }
        // The matching request code is accepted, and a cancelled result is reported as
        // IABHELPER_USER_CANCELLED.
        assertTrue(helper.handleActivityResult(10001, Activity.RESULT_CANCELED, new Intent()));
        assertEquals(IabHelper.IABHELPER_USER_CANCELLED, results.get(2).getResponse());

        helper.launchPurchaseFlow(activity, "com.security.supervpn.consume_3_month", 10001, (result, purchase) -> results.add(result), "");
        // With the empty key given to IabHelper, an OK result carrying purchase data and a
        // signature still ends in IABHELPER_VERIFICATION_FAILED.
        helper.handleActivityResult(10001, Activity.RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA",
                "{\"orderId\":\"1\",\"productId\":\"com.security.supervpn.consume_3_month\"}").putExtra("INAPP_DATA_SIGNATURE", "c2ln"));
        assertEquals(IabHelper.IABHELPER_VERIFICATION_FAILED, results.get(3).getResponse());
    }
}
