/*
 * Covers the invite screen and the notification list against the test API server. putUser
 * registers a device through a direct call and unwraps the user from the nested answer. This lets
 * a test create its own account and a friend's before opening InviteFriendActivity. The
 * notification test triggers a refresh, then checks that opening each item marks it seen and
 * lowers the unread count that HomeActivity's drawer shows.
 */
package com.security.supervpn;

import static com.security.supervpn.TestSupport.call;
import static com.security.supervpn.TestSupport.click;
import static com.security.supervpn.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.security.supervpn.core.CoreApp;
import com.security.supervpn.core.HomeActivity;
import com.security.supervpn.database.user.UserDetail;
import com.security.supervpn.database.user.UserObject;
import com.security.supervpn.notification.NotificationActivity;
import com.security.supervpn.payment.HowInvitesWork;
import com.security.supervpn.payment.InviteFriendActivity;
import com.security.supervpn.payment.PaymentActivity;
import com.security.supervpn.request.Links;
import com.security.supervpn.request.RequestLink;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import vpn.free.fast.tunnelvpn.R;

@RunWith(RobolectricTestRunner.class)
public class InviteAndNotificationTest extends WithApiServer {

    private UserDetail putUser(RequestLink link) throws Exception {
        UserObject answer = new Gson().fromJson(call(link, true), UserObject.class);
        // The answer nests the user two lists deep, and the first entry of each level is taken.
        return answer.getData().get(0).getData().get(0);
    }

    @Test
    public void invitesShowTheOwnCodeAndTheFriendsWhoUsedIt() throws Exception {
        UserDetail own = putUser(new RequestLink(Links.getLinkUserData()));
        userManager.onFetchDataCompleted(own);
        // A second device with its own uuid registers as the friend, then records the own scode as
        // its promo code. The server reports error 0 on success, and the whole answer serves as
        // the assertion message if it does not.
        putUser(new RequestLink(Links.getLinkUserData()).put("uuid", "friend-device").put("devicedetail", "Pixel"));
        String recorded = call(new RequestLink(Links.getLinkRequestSaleCode()).put("uuid", "friend-device").put("promocode", own.getScode()), false);
        assertTrue(recorded, recorded.contains("\"error\":0"));

        InviteFriendActivity activity = Robolectric.buildActivity(InviteFriendActivity.class).setup().get();
        assertEquals(own.getScode(), ((TextView) activity.findViewById(R.id.invite_friend_code)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.invite_friend_list_invited);
        // Waits until the invited list holds the one friend; then the list is shown and its empty
        // view hidden.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.invite_friend_list_invited_null).getVisibility());

        // Tapping the code layout copies the code to the clipboard; sending shares text that
        // contains it.
        click(activity.findViewById(R.id.invite_friend_code_layout));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(own.getScode(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        click(activity.findViewById(R.id.invite_friend_send_code));
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(own.getScode()));
        click(activity.findViewById(R.id.invite_friend_how_invites_work));
        TestSupport.next(activity, HowInvitesWork.class);
        // Enter-code opens PaymentActivity with the show_dialog_enter_code action, the same action
        // a notification's enter-code button uses below.
        click(activity.findViewById(R.id.invite_friend_enter_code));
        Intent enterCode = shadowOf(activity).getNextStartedActivity();
        assertEquals("show_dialog_enter_code", enterCode.getAction());
        assertEquals(PaymentActivity.class.getName(), enterCode.getComponent().getClassName());
    }

    @Test
    public void invitesShowEmptyAndNoConnectionStates() throws Exception {
        // A fresh account has no invited friends. Once loading ends, the empty view shows the
        // list-empty text.
        userManager.onFetchDataCompleted(putUser(new RequestLink(Links.getLinkUserData())));
        InviteFriendActivity empty = Robolectric.buildActivity(InviteFriendActivity.class).setup().get();
        TextView emptyView = empty.findViewById(R.id.invite_friend_list_invited_null);
        waitFor(() -> empty.findViewById(R.id.invite_friend_list_invited_loading).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, emptyView.getVisibility());
        assertEquals(empty.getString(R.string.invite_friend_list_empty), emptyView.getText().toString());

        // When the API can't be reached, that same view carries the no-connection text instead.
        TestSupport.pointAt("http://127.0.0.1:9");
        InviteFriendActivity offline = Robolectric.buildActivity(InviteFriendActivity.class).setup().get();
        TextView offlineView = offline.findViewById(R.id.invite_friend_list_invited_null);
        waitFor(() -> offlineView.getText().toString().equals(offline.getString(R.string.network_no_connection)));
    }

    @Test
    public void notificationsLoadOnPullAreMarkedSeenAndOpenTheirScreens() throws Exception {
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.list_notifications);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.list_empty).getVisibility());
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_layout);
        // The refresh listener is read by reflection from SwipeRefreshLayout's private mListener
        // field, so onRefresh can be called without a swipe gesture. This depends on that internal
        // field name.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(3, userManager.getTotalUnReadNotifications());
        // RecyclerView creates child views only on layout, and getChildAt below needs them.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);

        // A new HomeActivity shows the three unread notifications as a count in its drawer.
        userManager.onFetchDataCompleted(new UserDetail());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals("3", ((TextView) home.findViewById(R.id.drawer_notification_count)).getText().toString());

        // Each opened item lowers the unread count by one. The first opens invites, the second's
        // enter-code button opens payment with its SALE20 code, and the third starts nothing but
        // is still marked seen.
        click(list.getChildAt(0));
        assertEquals(InviteFriendActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, userManager.getTotalUnReadNotifications());
        click(list.getChildAt(1).findViewById(R.id.item_notification_enter_code));
        Intent payment = shadowOf(activity).getNextStartedActivity();
        assertEquals("show_dialog_enter_code", payment.getAction());
        assertEquals("SALE20", payment.getStringExtra("tag_sale_code"));
        assertEquals(1, userManager.getTotalUnReadNotifications());
        click(list.getChildAt(2));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(0, userManager.getTotalUnReadNotifications());
    }
}
