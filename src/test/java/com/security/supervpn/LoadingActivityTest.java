/*
 * Tests LoadingActivity's start-up paths against the test API server. These are the tutorial on
 * first start, the plain loading screen afterwards, and sign-in from the tutorial. They also
 * include the alerts for an unreachable API or a required or optional update, and routing by
 * intent extras. start builds and sets up the activity with a given intent; the later tests call
 * disableShowTutorial first so the loading path runs.
 */
package com.security.supervpn;

import static com.security.supervpn.TestSupport.click;
import static com.security.supervpn.TestSupport.next;
import static com.security.supervpn.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.security.supervpn.core.CoreApp;
import com.security.supervpn.core.HomeActivity;
import com.security.supervpn.loading.LoadingActivity;
import com.security.supervpn.loading.LoadingFragment;
import com.security.supervpn.loading.TutorialFragment;
import com.security.supervpn.notification.NotificationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import vpn.free.fast.tunnelvpn.R;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest extends WithApiServer {

    private LoadingActivity start(Intent intent) {
        return Robolectric.buildActivity(LoadingActivity.class, intent).setup().get();
    }

    @Test
    public void firstStartShowsTutorialAndFreeUserReachesHome() throws Exception {
        LoadingActivity activity = start(new Intent());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof TutorialFragment);
        // The tutorial pager and its indicator both have five pages, and the terms text carries
        // two link spans.
        assertEquals(5, ((ViewPager) activity.findViewById(R.id.tutorial_viewpager)).getAdapter().getCount());
        assertEquals(5, ((ViewGroup) activity.findViewById(R.id.tutorial_pager_indicator)).getChildCount());
        CharSequence terms = ((TextView) activity.findViewById(R.id.term_service_and_policy)).getText();
        assertEquals(2, ((Spanned) terms).getSpans(0, terms.length(), URLSpan.class).length);

        // Continuing as a free user sends putUser as the very first request. It then opens Home
        // with valid user data that includes a share code.
        activity.findViewById(R.id.tutorial_button_freeuser).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(userManager.isUserDataValid());
        assertNotNull(userManager.getUserDetail().getScode());
        assertEquals("/shadowsock/api/putUser", server.requests.get(0).get("path"));

        // After the tutorial has been passed once, a new start shows LoadingFragment and finishes
        // on its own.
        LoadingActivity later = start(new Intent());
        assertTrue(later.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof LoadingFragment);
        waitFor(later::isFinishing);
    }

    @Test
    public void loginInTutorialSignsInFirst() throws Exception {
        LoadingActivity activity = start(new Intent());
        activity.findViewById(R.id.tutorial_button_login).performClick();
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Answers the sign-in with RESULT_OK and an account. The activity must finish signed in
        // with that email, and the first request must carry non-empty loginkeys.
        shadowOf(activity).receiveResult(signIn, android.app.Activity.RESULT_OK,
                new Intent().putExtra("id", "42").putExtra("email", "ann@example.com").putExtra("name", "Ann"));
        waitFor(activity::isFinishing);
        assertTrue(userManager.isLogin());
        assertEquals("ann@example.com", userManager.getUserEmail());
        assertFalse(server.requests.get(0).get("loginkeys").isEmpty());
    }

    @Test
    public void unreachableApiAlertsWithRetryExitAndUpdate() throws Exception {
        userManager.disableShowTutorial();
        // No server answers, so the alert appears. Its neutral button opens the store page and
        // leaves the alert showing.
        TestSupport.pointAt("http://127.0.0.1:9");
        LoadingActivity activity = start(new Intent());
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());

        click(alert.getButton(DialogInterface.BUTTON_NEUTRAL));
        assertEquals("market://details?id=vpn.free.fast.tunnelvpn", shadowOf(activity).getNextStartedActivity().getDataString());

        TestSupport.pointAt(server.address());
        // Dialogs are reset before retrying so a new alert can't be confused with the old one.
        // With the server back, the positive button retries and the activity finishes after
        // starting the next screen.
        ShadowDialog.reset();
        click(alert.getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(activity::isFinishing);
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void updateNeededOffersUpdateThenExitOrCancel() throws Exception {
        userManager.disableShowTutorial();
        // With minVersion at 11, the alert hides the neutral button and labels the negative one as
        // exit. Positive opens the store page and negative finishes the activity.
        server.minVersion = 11;
        LoadingActivity mustUpdate = start(new Intent());
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(android.view.View.GONE, alert.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
        assertEquals(mustUpdate.getString(R.string.button_exit_app), alert.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        click(alert.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("market://details?id=vpn.free.fast.tunnelvpn", shadowOf(mustUpdate).getNextStartedActivity().getDataString());
        click(alert.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(mustUpdate.isFinishing());

        // With minVersion back at 1 but latestVersion at 11, the alert is optional. Its negative
        // button lets loading carry on to Home.
        server.minVersion = 1;
        server.latestVersion = 11;
        ShadowDialog.reset();
        LoadingActivity mayUpdate = start(new Intent());
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        waitFor(mayUpdate::isFinishing);
        assertEquals(HomeActivity.class.getName(), shadowOf(mayUpdate).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void routesByDirectAndPushedNotification() throws Exception {
        userManager.disableShowTutorial();
        // A pushed notification's extras (id, title, type) route to NotificationActivity.
        LoadingActivity pushed = start(new Intent().putExtra("id", "7").putExtra("title", "Sale").putExtra("type", "2"));
        waitFor(pushed::isFinishing);
        next(pushed, NotificationActivity.class);

        // direct 3 opens Home with auto_connect set, while direct 1 finishes without starting
        // anything.
        LoadingActivity protect = start(new Intent().putExtra("direct", 3));
        waitFor(protect::isFinishing);
        Intent home = shadowOf(protect).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("auto_connect", false));

        LoadingActivity connect = start(new Intent().putExtra("direct", 1));
        waitFor(connect::isFinishing);
        assertNull(shadowOf(connect).getNextStartedActivity());
    }
}
