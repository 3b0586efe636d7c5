package com.security.supervpn;

import static com.security.supervpn.TestSupport.click;
import static com.security.supervpn.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.github.shadowsocks.Core;
import com.github.shadowsocks.database.Profile;
import com.security.supervpn.ads.RatingPopupActivity;
import com.security.supervpn.core.ConnectActivity;
import com.security.supervpn.core.CoreApp;
import com.security.supervpn.core.HomeActivity;
import com.security.supervpn.core.ListServerAdapter;
import com.security.supervpn.database.user.UserDetail;
import com.security.supervpn.notification.IdleNotification;
import com.sun.net.httpserver.HttpServer;

import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import vpn.free.fast.tunnelvpn.R;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends WithApiServer {

    @Before
    public void setUp() throws Exception {
        // Resets to an empty UserDetail before each test. Tests that need a last location set it
        // afterwards, before building Home.
        userManager.onFetchDataCompleted(new UserDetail());
    }

    private HomeActivity startHome(Intent intent) throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        // The list counts as loaded once at least one request has reached the server and the
        // server line no longer shows the ellipsis placeholder.
        waitFor(() -> server.requests.size() > 0 && !text(home, R.id.main_vpn_server_detail).contains("…"));
        return home;
    }

    private static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void serverListShowsLastLocationAndPickerChangesIt() throws Exception {
        // The stored last location (code, then name) must be shown by its name once the list
        // loads.
        userManager.setLastConnectedLocation("DE", "Germany");
        HomeActivity home = startHome(new Intent());
        assertEquals("Server: Germany", text(home, R.id.main_vpn_server_detail));
        assertTrue(home.findViewById(R.id.main_vpn_connect).isEnabled());

        click(home.findViewById(R.id.main_vpn_server_detail));
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(picker.getListView().getAdapter() instanceof ListServerAdapter);
        // The picker lists the server's three locations, and clicking position 2 selects Japan.
        // The main looper is idled so the click's posted work runs before the label is read; the
        // pick only relabels and starts no activity.
        assertEquals(3, picker.getListView().getAdapter().getCount());
        shadowOf(picker.getListView()).performItemClick(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Server: Japan", text(home, R.id.main_vpn_server_detail));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void failedLoadShowsReloadAndTapReloadsThenThePickerOpens() throws Exception {
        // With the API unreachable, the server line shows the load-failure text and connect stays
        // disabled. Tapping that line then retries the load instead of opening a picker.
        TestSupport.pointAt("http://127.0.0.1:9");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> text(home, R.id.main_vpn_server_detail).equals(home.getString(R.string.my_main_activity_config_loadfail)));
        assertFalse(home.findViewById(R.id.main_vpn_connect).isEnabled());

        TestSupport.pointAt(server.address());
        click(home.findViewById(R.id.main_vpn_server_detail));
        waitFor(() -> home.findViewById(R.id.main_vpn_connect).isEnabled());
        assertEquals("Server: United States", text(home, R.id.main_vpn_server_detail));
        // After a successful load, the next tap opens the picker without a new request, as the
        // unchanged request count shows.
        int requests = server.requests.size();
        click(home.findViewById(R.id.main_vpn_server_detail));
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals(requests, server.requests.size());
    }

    @Test
    public void autoConnectsWhenSetAndALocationWasUsed() throws Exception {
        // Auto-connect on start needs both this preference and a last used location. With no
        // location, nothing is started.
        CoreApp.getInstance().getPreferences().edit().putBoolean("connect_when_app_start", true).commit();
        HomeActivity withoutLast = startHome(new Intent());
        assertNull(shadowOf(withoutLast).getNextStartedActivity());

        userManager.setLastConnectedLocation("JP", "Japan");
        HomeActivity home = startHome(new Intent());
        // Auto-connect starts ConnectActivity for a result, passing the last location's code as
        // countryShort, here JP.
        Intent connect = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals("JP", connect.getStringExtra("countryShort"));

        // With the preference off, the auto_connect extra alone, as sent when opening from a
        // notification, still starts ConnectActivity.
        CoreApp.getInstance().getPreferences().edit().putBoolean("connect_when_app_start", false).commit();
        HomeActivity fromNotification = startHome(new Intent().putExtra("auto_connect", true));
        assertEquals(ConnectActivity.class.getName(), shadowOf(fromNotification).getNextStartedActivity().getComponent().getClassName());
    }

    /** Connects through ConnectActivity: the profile, the tunnel, the ping, then the ad. */
    private ConnectActivity connect(HomeActivity home) throws Exception {
        click(home.findViewById(R.id.main_vpn_connect));
        Intent intent = shadowOf(home).getNextStartedActivity();
        ActivityController<ConnectActivity> controller = Robolectric.buildActivity(ConnectActivity.class, intent).setup();
        ConnectActivity connect = controller.get();
        // Waits for the profile request and for Core to hold the resulting profile. It then
        // advances the main looper three seconds so work ConnectActivity posted with a delay can
        // run and the activity finishes.
        waitFor(() -> server.requests.stream().anyMatch(r -> r.get("path").endsWith("/getProfile")));
        waitFor(() -> Core.INSTANCE.getCurrentProfile() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(connect::isFinishing);
        return connect;
    }

    @Test
    public void connectStartsTheTunnelPingsAndShowsTheAdThenDisconnects() throws Exception {
        HomeActivity home = startHome(new Intent());
        ConnectActivity connect = connect(home);

        // The current profile must carry the US entry's host, port, cipher method and password as
        // the server returned them.
        Profile profile = Core.INSTANCE.getCurrentProfile();
        assertEquals("127.0.0.1", profile.host);
        assertEquals(8388, profile.remotePort);
        assertEquals("chacha20-ietf-poly1305", profile.method);
        assertEquals("us-secret", profile.password);
        // The ping is the last request and names the connected country, which also becomes the
        // user's last connected location.
        Map<String, String> ping = server.requests.get(server.requests.size() - 1);
        assertEquals("/shadowsock/api/ping", ping.get("path"));
        assertEquals("US", ping.get("country"));
        assertEquals("US", userManager.getLastConnectedLocation());
        // A first connection starts nothing further from ConnectActivity; compare
        // thirdConnectionAsksForARating.
        assertNull(shadowOf(connect).getNextStartedActivity());
        assertEquals(View.VISIBLE, home.findViewById(R.id.main_vpn_disconnect).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.main_vpn_connect).getVisibility());
        // Connecting must send IdleNotification the startconnect action.
        assertEquals(ACTION + "startconnect", lastIdleIntent(home).getAction());

        // The disconnect overlay closes on Cancel or on back. Back must close only the overlay,
        // leaving Home running and the disconnect button showing.
        click(home.findViewById(R.id.main_vpn_disconnect));
        View overlay = home.findViewById(R.id.dialog_disconnect_vpn);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        click(home.findViewById(R.id.disconnect_cancel));
        assertEquals(View.GONE, overlay.getVisibility());
        click(home.findViewById(R.id.main_vpn_disconnect));
        home.onBackPressed();
        assertEquals(View.GONE, overlay.getVisibility());
        assertFalse(home.isFinishing());
        assertEquals(View.VISIBLE, home.findViewById(R.id.main_vpn_disconnect).getVisibility());

        click(home.findViewById(R.id.main_vpn_disconnect));
        // Accepting disconnects. After the looper runs, Home sends stopconnect, and running the
        // service with that intent schedules an alarm repeating daily.
        click(home.findViewById(R.id.disconnect_accept));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.main_vpn_connect).getVisibility());
        Intent stop = lastIdleIntent(home);
        assertEquals(ACTION + "stopconnect", stop.getAction());
        Robolectric.buildService(IdleNotification.class, stop).create().startCommand(0, 1);
        AlarmManager alarms = (AlarmManager) home.getSystemService(Context.ALARM_SERVICE);
        assertEquals(AlarmManager.INTERVAL_DAY, shadowOf(alarms).getNextScheduledAlarm().interval);

        // The reminder that one service instance shows is removed by a later, recreated one.
        NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        Robolectric.buildService(IdleNotification.class, new Intent(ACTION + "shownotification")).create().startCommand(0, 1);
        assertEquals(1, shadowOf(notifications).size());
        Robolectric.buildService(IdleNotification.class, new Intent(ACTION + "startconnect")).create().startCommand(0, 1);
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void failedProfileRequestShowsTheErrorAndReopensThePicker() throws Exception {
        HomeActivity home = startHome(new Intent());
        // Breaks the API only after the list has loaded, so the failure comes from the profile
        // request. The second round starts a separate local server answering TestSupport.PAGE and
        // must end in the same toast and picker.
        TestSupport.pointAt("http://127.0.0.1:9");
        connectFailsAndThePickerOpens(home);
        HttpServer page = TestSupport.answering(TestSupport.PAGE);
        connectFailsAndThePickerOpens(home);
        // stop(0) closes the extra server without waiting for open exchanges.
        page.stop(0);
    }

    private static void connectFailsAndThePickerOpens(HomeActivity home) throws Exception {
        // Clears recorded dialogs so the final check can only see a dialog opened in this round.
        ShadowDialog.reset();
        click(home.findViewById(R.id.main_vpn_connect));
        Intent intent = shadowOf(home).getNextStartedActivity();
        ConnectActivity connect = Robolectric.buildActivity(ConnectActivity.class, intent).setup().get();
        waitFor(connect::isFinishing);
        assertEquals(home.getString(R.string.network_no_connection), ShadowToast.getTextOfLatestToast());
        // ConnectActivity was built apart from Home, so its result code is handed to Home by hand.
        // Home must then open the picker.
        shadowOf(home).receiveResult(intent, shadowOf(connect).getResultCode(), null);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    /**
     * Prefix of the actions sent to IdleNotification; the tests append startconnect, stopconnect
     * and shownotification.
     */
    private static final String ACTION = "vn.app.vpnpro.notification.action.";

    /** The last service that Home started, which must be IdleNotification. */
    private static Intent lastIdleIntent(HomeActivity home) {
        Intent last = null;
        // Empties the started-service queue and keeps the last entry, so a later call only sees
        // services started after this one.
        for (Intent next; (next = shadowOf(home).getNextStartedService()) != null; ) last = next;
        assertEquals(IdleNotification.class.getName(), last.getComponent().getClassName());
        return last;
    }

    @Test
    public void thirdConnectionAsksForARating() throws Exception {
        // Two stored connections make this one the third, so ConnectActivity starts the rating
        // popup with the country name as an extra.
        CoreApp.getInstance().getPreferences().edit().putInt("connected_time", 2).commit();
        HomeActivity home = startHome(new Intent());
        ConnectActivity connect = connect(home);
        Intent rating = shadowOf(connect).getNextStartedActivity();
        assertEquals(RatingPopupActivity.class.getName(), rating.getComponent().getClassName());
        assertEquals("United States", rating.getStringExtra("country"));
        RatingPopupActivity popup = Robolectric.buildActivity(RatingPopupActivity.class, rating).setup().get();
        assertTrue(((TextView) popup.findViewById(R.id.rating_title)).getText().toString().contains("United States"));
        // The popup's rate button opens the same store page as the drawer's rate item.
        click(popup.findViewById(R.id.rating_rate));
        assertEquals("market://details?id=vpn.free.fast.tunnelvpn", shadowOf(popup).getNextStartedActivity().getDataString());
    }
}
