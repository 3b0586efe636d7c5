/*
 * Exercises screens and the idle reminder service without any API server. The settings switches
 * write straight to CoreApp's preferences, and the about item opens a version dialog. The FAQ list
 * opens a detail fragment that back removes again. IdleNotification is driven by action intents
 * through a ServiceController, and the test checks its alarm, its notification 3365 and its
 * idle_days count. The unlock tutorial's pager and indicator are checked page by page.
 */
package com.security.supervpn;

import static com.security.supervpn.TestSupport.click;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.security.supervpn.core.CoreApp;
import com.security.supervpn.loading.LoadingActivity;
import com.security.supervpn.loading.UnlockAppTutorialActivity;
import com.security.supervpn.notification.IdleNotification;
import com.security.supervpn.setting.FAQActivity;
import com.security.supervpn.setting.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import vpn.free.fast.tunnelvpn.R;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void settingsAreKeptWhereHomeAndTheIdleServiceReadThem() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The preference screens live in a platform PreferenceFragment in R.id.fragment_holder, so
        // the platform fragment manager is used, not the support one.
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.fragment_holder);
        SwitchPreference idle = (SwitchPreference) fragment.findPreference("notification_idle");
        assertTrue(idle.isChecked());
        idle.setChecked(false);
        ((SwitchPreference) fragment.findPreference("connect_when_app_start")).setChecked(true);
        // Each switch change is written at once to the SharedPreferences that CoreApp hands out,
        // under the preference's own key. IdleNotification obeys notification_idle later in this
        // class.
        assertFalse(CoreApp.getInstance().getPreferences().getBoolean("notification_idle", true));
        assertTrue(CoreApp.getInstance().getPreferences().getBoolean("connect_when_app_start", false));

        // Clicks the about item by passing its order as the list position, which holds only while
        // the items form one flat list in order. Idling the looper then lets the dialog show.
        fragment.getPreferenceScreen().onItemClick(null, null,
                fragment.findPreference("setting_about_us").getOrder(), 0);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Version 1.0", ((TextView) about.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void faqListsThirteenQuestionsAndShowsAnAnswer() {
        FAQActivity activity = Robolectric.buildActivity(FAQActivity.class).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.fragment_holder);
        assertEquals(13, fragment.getPreferenceScreen().getPreferenceCount());
        // Position 1 is the how-does-it-work entry, and its detail opens inside the same activity.
        fragment.getPreferenceScreen().onItemClick(null, null, 1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.faq_how_does_it_work),
                ((TextView) activity.findViewById(R.id.fragment_detail_faq_title)).getText().toString());
        assertEquals(activity.getString(R.string.faq_how_does_it_work_detail),
                ((TextView) activity.findViewById(R.id.fragment_detail_faq_detail)).getText().toString());
        // Back removes the detail fragment, and once the looper runs its title view is gone.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.findViewById(R.id.fragment_detail_faq_title));
    }

    private void send(ServiceController<IdleNotification> service, String action) {
        // Every action is the shared prefix plus a suffix. startCommand passes flags 0 and start
        // id 1 each time.
        service.withIntent(new Intent("vn.app.vpnpro.notification.action." + action)).startCommand(0, 1);
    }

    @Test
    public void idleReminderIsScheduledShownAndCancelled() {
        ServiceController<IdleNotification> service = Robolectric.buildService(IdleNotification.class).create();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        send(service, "stopconnect");
        // Stopping the connection schedules a repeating alarm with a one-day interval.
        assertEquals(AlarmManager.INTERVAL_DAY, shadowOf(alarms).getNextScheduledAlarm().interval);
        send(service, "shownotification");
        send(service, "shownotification");
        // Two shows post notification 3365 and leave idle_days at 2.
        assertNotNull(shadowOf(notifications).getNotification(3365));
        assertEquals(2, CoreApp.getInstance().getPreferences().getInt("idle_days", 0));

        // The protect action clears the notification and the alarm, and it opens LoadingActivity
        // with direct set to 3.
        send(service, "protectnotification");
        assertNull(shadowOf(notifications).getNotification(3365));
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(3, open.getIntExtra("direct", 0));

        // commit writes synchronously, so the service sees the switch off. After that a show posts
        // nothing, and after stop then start no alarm remains and idle_days is back to 0.
        CoreApp.getInstance().getPreferences().edit().putBoolean("notification_idle", false).commit();
        send(service, "shownotification");
        assertNull(shadowOf(notifications).getNotification(3365));
        send(service, "stopconnect");
        send(service, "startconnect");
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        assertEquals(0, CoreApp.getInstance().getPreferences().getInt("idle_days", 0));
    }

    @Test
    public void unlockAppTutorialShowsTheAppListOnTheFirstPageOnly() {
        UnlockAppTutorialActivity activity = Robolectric.buildActivity(UnlockAppTutorialActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.tutorial_viewpager);
        // Five pages, with one indicator child for each.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(5, ((android.view.ViewGroup) activity.findViewById(R.id.tutorial_pager_indicator)).getChildCount());
        // ViewPager's default offscreen limit of one attaches only pages 0 and 1 at first, in that
        // order, so children 0 and 1 are those pages. Only the first page shows the app
        // description.
        assertEquals(View.VISIBLE, pager.getChildAt(0).findViewById(R.id.unlock_app_description).getVisibility());
        assertEquals(View.GONE, pager.getChildAt(1).findViewById(R.id.unlock_app_description).getVisibility());
    }
}
