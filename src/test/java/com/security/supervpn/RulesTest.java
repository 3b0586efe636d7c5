/*
 * Checks how the app reacts to API answers, with each test starting its own server rather than
 * using a shared base class. The loading screen's verdict is checked for each user-data error
 * code. The home screen is checked for failed server lists, and the encrypted request parameters
 * are checked as the server reads them back. PaymentManager's setup and purchase query are run
 * against the installed store. userDataAnswer and the server-list test point the app at a server
 * that gives every request one fixed body.
 */
package com.security.supervpn;

import static com.security.supervpn.TestSupport.PAGE;
import static com.security.supervpn.TestSupport.answering;
import static com.security.supervpn.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.security.supervpn.apiserver.ApiServer;
import com.security.supervpn.apiserver.StoreBillingService;
import com.security.supervpn.core.CoreApp;
import com.security.supervpn.core.HomeActivity;
import com.security.supervpn.database.user.UserDetail;
import com.security.supervpn.loading.LoadingActivity;
import com.security.supervpn.payment.OnPaymentListener;
import com.security.supervpn.payment.PaymentManager;
import com.security.supervpn.request.Links;
import com.security.supervpn.request.RequestLink;
import com.security.supervpn.user.UserManager;
import com.security.supervpn.util.Purchase;
import com.sun.net.httpserver.HttpServer;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import vpn.free.fast.tunnelvpn.R;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * The app's UserManager, read by the assertions after each activity has run.
     */
    private final UserManager userManager = CoreApp.getInstance().getUserManager();

    /** Starts loading against the answer; the alert's message, or null when it went on. */
    private String userDataAnswer(String body) throws Exception {
        HttpServer server = answering(body);
        try {
            // Clears dialogs from earlier calls, so getLatestDialog can only return this run's
            // alert.
            ShadowDialog.reset();
            userManager.disableShowTutorial();
            LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
            // Stops on whichever comes first. If neither happens within waitFor's ten seconds, the
            // test fails.
            waitFor(() -> activity.isFinishing() || ShadowDialog.getLatestDialog() != null);
            return activity.isFinishing() ? null
                    : ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
        } finally {
            // Stopped in finally, so even a timed-out wait frees the port before the next answer
            // starts its own server.
            server.stop(0);
        }
    }

    @Test
    public void userDataAnswersByErrorCode() throws Exception {
        // The user record sits two levels down, under data[0].data[0]. It holds scode and vipType
        // 2, and with it the user comes out VIP.
        String user = "\"data\":[{\"data\":[{\"scode\":\"K1\",\"vipType\":2}]}]";
        assertNull(userDataAnswer("{\"error\":0," + user + "}"));
        assertTrue(userManager.isUserDataValid());
        assertTrue(userManager.isVip());

        // Error 1 shows the server's message and leaves the user data invalid. Error 2 shows its
        // message too but keeps the user sent with it. Error 3, and error 0 with an empty data
        // list, leave the data invalid.
        assertEquals("Banned", userDataAnswer("{\"error\":1,\"message\":\"Banned\"}"));
        assertFalse(userManager.isUserDataValid());
        assertEquals("Update please", userDataAnswer("{\"error\":2,\"message\":\"Update please\"," + user + "}"));
        assertTrue(userManager.isUserDataValid());
        assertEquals("Must update", userDataAnswer("{\"error\":3,\"message\":\"Must update\"}"));
        assertFalse(userManager.isUserDataValid());
        assertEquals("Client : user data error", userDataAnswer("{\"error\":0,\"data\":[]}"));
        assertFalse(userManager.isUserDataValid());
        // A body that is not JSON at all gets the same client-side message as an empty list.
        assertEquals("Client : user data error", userDataAnswer(PAGE));
        assertFalse(userManager.isUserDataValid());
    }

    @Test
    public void serverListFailsOnErrorOrEmptyLists() throws Exception {
        // The user data is already present before the home screen is built, so only the
        // server-list answer differs between rounds.
        userManager.onFetchDataCompleted(new UserDetail());
        // Each body must leave the home screen showing the load-failure text with the connect
        // button disabled: an error code, an empty outer list and an empty inner list.
        for (String body : new String[]{"{\"error\":1}", "{\"error\":0,\"data\":[]}", "{\"error\":0,\"data\":[{\"data\":[]}]}"}) {
            HttpServer server = answering(body);
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            TextView label = home.findViewById(R.id.main_vpn_server_detail);
            waitFor(() -> label.getText().toString().equals(home.getString(R.string.my_main_activity_config_loadfail)));
            assertFalse(home.findViewById(R.id.main_vpn_connect).isEnabled());
            server.stop(0);
        }
    }

    @Test
    public void encryptedParamsAreReadBackByTheServer() throws Exception {
        assertTrue(Links.getLinkPing().startsWith("https://"));
        ApiServer server = TestSupport.startServer();
        try {
            // buildEncrypt leaves exactly two parameters, and country does not appear in plain
            // text inside the "data" value.
            RequestLink link = new RequestLink(Links.getLinkPing()).put("country", "DE").buildEncrypt();
            assertEquals(2, link.getParams().size());
            assertFalse(link.getParams().get("data").contains("country"));
            TestSupport.call(link, false);
            // The server reads back country, and also packageName, appversion and uuid, which the
            // test never put.
            Map<String, String> read = server.requests.get(0);
            assertEquals("DE", read.get("country"));
            assertEquals("vpn.free.fast.tunnelvpn", read.get("packageName"));
            assertEquals("10", read.get("appversion"));
            assertEquals(String.valueOf(CoreApp.getUUID()), read.get("uuid"));
            // Posted to the profile link, the unknown country XX draws an answer with error 1.
            assertTrue(TestSupport.call(new RequestLink(Links.getLinkProfile()).put("country", "XX"), true).contains("\"error\":1"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void paymentManagerTracksTheQueryAndOwnsNothingFromTheStore() throws Exception {
        new StoreBillingService(RuntimeEnvironment.getApplication()).install();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous listener set a flag that the test reads.
        boolean[] queried = new boolean[1];
        PaymentManager manager = new PaymentManager(activity, () -> {
        }, new OnPaymentListener() {
            public void onPaymentSetupCompleted() {
            }

            public void onPaymentSetupFailed(String message) {
            }

            public void onPaymentSuccess(Purchase purchase) {
            }

            public void onPaymentQueryCompleted() {
                queried[0] = true;
            }

            public void onPaymentConsumeSuccess(Purchase purchase) {
            }

            public void onPaymentMessage(String message) {
            }
        });
        manager.setupPayment();
        // Setup finishes only in a task posted to the main looper. It is false right after the
        // call and true after exactly one task runs, and by then a query is already in progress.
        assertFalse(manager.isPaymentSetupCompleted());
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(manager.isPaymentSetupCompleted());
        assertTrue(manager.isAnyPaymentInQuery());
        waitFor(() -> queried[0]);
        assertFalse(manager.isAnyPaymentInQuery());
        assertTrue(manager.isPaymentDetailValid());
        assertFalse(manager.containSaleItem());
        // The installed store holds no purchases, so the purchase data is an empty JSON array and
        // no sale item is found.
        assertEquals("[]", manager.getPurchasesJsonData());
        // 6591 is not a request code the manager started, so the result is declined even with null
        // data.
        assertFalse(manager.onActivityResult(6591, Activity.RESULT_OK, null));
        manager.destroyPayment();
    }
}
