/*
 * A background service, driven by intent actions, keeps a daily reminder notification while the
 * VPN is disconnected. The stop-connect action arms a repeating alarm that, about a day later and
 * then daily, sends the show-notification action back to this service. Each such delivery advances
 * an idle-day counter in the user manager and posts notification 3365, unless the
 * notification_idle preference is off. The start-connect and cancel actions reset the counter,
 * remove the notification and cancel the alarm. The protect action, fired from the notification's
 * button, does the same and then opens LoadingActivity.
 */
package com.security.supervpn.notification;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.security.supervpn.core.CoreApp;
import com.security.supervpn.debug.DebugLog;
import com.security.supervpn.loading.LoadingActivity;

import java.text.DateFormat;
import java.util.Date;

import vpn.free.fast.tunnelvpn.R;

public class IdleNotification extends Service {
    NotificationManager notificationManager;
    NotificationCompat.Builder notificationBuilder;
    RemoteViews remoteViews;
    /**
     * Guards idleConnect so that repeated stop-connect actions do not re-arm the alarm. It lives
     * only in this instance, and cancelNotification clears it.
     */
    private boolean isAlarming = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With START_STICKY the system may restart the service with a null intent, which is
        // ignored here.
        if (intent == null)
            return START_STICKY;
        String action = intent.getAction();
        if (action == null)
            return START_STICKY;

        DebugLog.d("Idle Notification Action : " + action);

        // Actions not listed fall through and do nothing.
        switch (action) {
            case "vn.app.vpnpro.notification.action.startconnect":
                cancelNotification();
                break;
            case "vn.app.vpnpro.notification.action.stopconnect":
                idleConnect();
                break;
            case "vn.app.vpnpro.notification.action.shownotification":
                showNotification();
                break;
            case "vn.app.vpnpro.notification.action.protectnotification":
                protectNotification();
                break;
            case "vn.app.vpnpro.notification.action.cancelnotification":
                cancelNotification();
                break;
        }
        return START_STICKY;
    }

    private void idleConnect() {
        if (isAlarming) return;

        DebugLog.d("idle Connect");
        isAlarming = true;
        Intent repeatingIntent = new Intent(getApplicationContext(),IdleNotification.class);
        repeatingIntent.setAction("vn.app.vpnpro.notification.action.shownotification");
        // cancelNotification rebuilds this same component, action and request code 0 to match the
        // alarm. FLAG_UPDATE_CURRENT reuses an existing PendingIntent instead of making a second
        // one.
        PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 0, repeatingIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        // Approximately 1 day later.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_DAY , AlarmManager.INTERVAL_DAY, pendingIntent );
    }

    private void showNotification() {
        // The counter advances before the preference check, so the day count keeps growing even
        // while the notification is switched off. Its returned value is the format argument of
        // notification_idle_description.
        int day = CoreApp.getInstance().getUserManager().addIdleTimeConnectVPN();

        // Defaults to true, so the notification shows until this preference is turned off.
        if (!CoreApp.getInstance().getPreferences().getBoolean("notification_idle", true))
            return;

        DateFormat df = DateFormat.getTimeInstance();
        DebugLog.d("show Notification at time : " + df.format(new Date()));

        if (notificationManager == null)
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Intent resultIntent = new Intent(getApplicationContext(), LoadingActivity.class);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // A new RemoteViews and a new builder are made on each call, so nothing from an earlier
        // notification carries over.
        remoteViews = new RemoteViews(getPackageName(), R.layout.acm_layout_notification);
        notificationBuilder = new NotificationCompat.Builder(this);
        notificationBuilder
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(resultPendingIntent)
                .setAutoCancel(true)
                .setContent(remoteViews);

        Intent protectNotifyIntent = new Intent(this, IdleNotification.class);
        protectNotifyIntent.setAction("vn.app.vpnpro.notification.action.protectnotification");
        // FLAG_CANCEL_CURRENT replaces any earlier protect PendingIntent. Its request code 0 does
        // not clash with the alarm's because the action differs.
        PendingIntent protectPendingIntent = PendingIntent.getService(getApplicationContext(), 0, protectNotifyIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        remoteViews.setOnClickPendingIntent(R.id.notification_protect, protectPendingIntent);
        remoteViews.setTextViewText(R.id.notification_text,
                getString(R.string.notification_idle_description, day));
        // This id must match the one cancelNotification passes to cancel, or the notification
        // stays up.
        notificationManager.notify(3365, notificationBuilder.build());
    }


    /**
     * Resets the idle state: it clears the user manager's idle counter, lets idleConnect arm
     * again, removes the notification and cancels the daily alarm.
     */
    private void cancelNotification() {
        CoreApp.getInstance().getUserManager().removeIdleTimeConnectVPN();
        isAlarming = false;


        // Fetched here too, so a recreated instance still removes a notification that an earlier
        // one showed.
        if (notificationManager == null)
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        DebugLog.d("cancel Notification");
        notificationManager.cancel(3365);

        Intent repeatingIntent = new Intent(getApplicationContext(),IdleNotification.class);
        repeatingIntent.setAction("vn.app.vpnpro.notification.action.shownotification");
        // This intent matches the one from idleConnect (same component, action and request code
        // 0), which AlarmManager.cancel needs in order to find the alarm.
        PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 0, repeatingIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Reached from the notification's protect button. Idle state is cleared first, then
     * LoadingActivity starts with the extra direct set to 3.
     */
    private void protectNotification() {
        cancelNotification();

        DebugLog.d("protect Notification");
        Intent resultIntent = new Intent(getApplicationContext(), LoadingActivity.class);
        resultIntent.putExtra("direct", 3);
        // FLAG_ACTIVITY_NEW_TASK is required here because startActivity is called from a Service
        // context rather than an Activity.
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(resultIntent);
    }
}
