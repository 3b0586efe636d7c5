/*
 * Drives HomeActivity's navigation drawer under Robolectric against the test API server that
 * WithApiServer supplies. The tests cover sign-in and logout, the feedback dialog's checks and
 * sending, and the rate, like and free-VIP items. Each test starts from a HomeActivity that setUp
 * builds after giving the user manager an empty UserDetail. Results are read back from views,
 * started intents, toasts and the requests the server recorded.
 */
package com.security.supervpn;

import static com.security.supervpn.TestSupport.click;
import static com.security.supervpn.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.auth.FirebaseAuth;
import com.security.supervpn.core.CoreApp;
import com.security.supervpn.core.HomeActivity;
import com.security.supervpn.database.user.UserDetail;
import com.security.supervpn.payment.InviteFriendActivity;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import vpn.free.fast.tunnelvpn.R;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest extends WithApiServer {
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        // Runs before the activity is built, so its setup sees this empty user and not one left by
        // another test.
        userManager.onFetchDataCompleted(new UserDetail());
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /**
     * Clicks login, takes the intent the activity started for a result, and answers it. A null
     * answer becomes RESULT_CANCELED with no data; any other answer becomes RESULT_OK carrying its
     * extras (id, email, name).
     */
    private void signIn(Intent answer) {
        click(home.findViewById(R.id.drawer_login_button));
        Intent signIn = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).receiveResult(signIn, answer == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, answer);
    }

    @Test
    public void signInShowsTheAccountAndLogoutClearsIt() throws Exception {
        signIn(new Intent().putExtra("id", "7").putExtra("email", "bo@example.com").putExtra("name", "Bo"));
        // The account shows up asynchronously, so the view checks wait first for the putUser
        // request to reach the server and then for the detail layout to become visible.
        waitFor(() -> server.requests.stream().anyMatch(r -> r.get("path").endsWith("/putUser")));
        waitFor(() -> home.findViewById(R.id.drawer_user_detail_layout).getVisibility() == View.VISIBLE);
        assertEquals("Bo", ((TextView) home.findViewById(R.id.drawer_user_name)).getText().toString());
        assertEquals("bo@example.com", ((TextView) home.findViewById(R.id.drawer_user_email)).getText().toString());
        // Relies on putUser being the last recorded request. Its loginkeys field must equal the
        // token the user manager now holds.
        Map<String, String> putUser = server.requests.get(server.requests.size() - 1);
        assertEquals(userManager.getUserIdToken(), putUser.get("loginkeys"));

        // Logout must clear both the user manager's login and the Firebase current user, and show
        // the login button again.
        click(home.findViewById(R.id.drawer_logout));
        assertFalse(userManager.isLogin());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(View.VISIBLE, home.findViewById(R.id.drawer_login_button).getVisibility());
    }

    @Test
    public void failedSignInEndsSignedOut() {
        signIn(null);
        assertFalse(userManager.isLogin());
        assertEquals(View.VISIBLE, home.findViewById(R.id.drawer_login_button).getVisibility());
        // A cancelled sign-in must also hide the loading indicator, not only show the login
        // button.
        assertEquals(View.GONE, home.findViewById(R.id.drawer_user_loading).getVisibility());
    }

    @Test
    public void feedbackChecksItsInputThenIsSent() throws Exception {
        click(home.findViewById(R.id.drawer_improve));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView hint = dialog.findViewById(R.id.password_tut);
        EditText email = dialog.findViewById(R.id.email_recovery);
        EditText text = dialog.findViewById(R.id.feedback);
        // The email is checked before the feedback text. Each failed check writes its message into
        // the hint view, and the dialog stays open.
        email.setText("not an email");
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(home.getString(R.string.dialog_feedback_invalid_email), hint.getText().toString());
        email.setText("thu.ngo+vpn@example.com");
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(home.getString(R.string.dialog_feedback_empty_pas), hint.getText().toString());
        assertTrue(dialog.isShowing());

        text.setText("More servers please");
        // Pointing the API at an address where nothing answers makes the send fail. The hint then
        // shows the no-connection text, the dialog stays open and the typed text is kept for a
        // retry.
        TestSupport.pointAt("http://127.0.0.1:9");
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> hint.getText().toString().equals(home.getString(R.string.network_no_connection)));
        assertTrue(dialog.isShowing());
        assertEquals("More servers please", text.getText().toString());

        // With the server back, a send closes the dialog and shows the success toast. The last
        // request carries the email, and the feedback under sdesc.
        TestSupport.pointAt(server.address());
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> !dialog.isShowing());
        assertEquals(home.getString(R.string.dialog_feedback_success), ShadowToast.getTextOfLatestToast());
        Map<String, String> sent = server.requests.get(server.requests.size() - 1);
        assertEquals("thu.ngo+vpn@example.com", sent.get("email"));
        assertEquals("More servers please", sent.get("sdesc"));
    }

    @Test
    public void rateAndLikeOpenTheirPagesAndFreeVipOpensInvites() {
        // getNextStartedActivity consumes started intents in order, so each check must directly
        // follow its click: store page, like page, then InviteFriendActivity.
        click(home.findViewById(R.id.drawer_rate_us));
        assertEquals("market://details?id=vpn.free.fast.tunnelvpn", shadowOf(home).getNextStartedActivity().getDataString());
        click(home.findViewById(R.id.drawer_like_us));
        assertEquals(home.getString(R.string.facebook_page_url), shadowOf(home).getNextStartedActivity().getDataString());
        click(home.findViewById(R.id.drawer_free_vip));
        assertEquals(InviteFriendActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
