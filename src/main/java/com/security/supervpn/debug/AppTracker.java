/*
 * Sends analytics events for screens shown, buttons pressed and status changes through the
 * FirebaseAnalytics instance held by CoreApp. The Activity and Object overloads take the caller's
 * simple class name as the screen. They prefix the label with "BT" for buttons or "ST" for
 * statuses and hand off to the String overloads. Those log a SELECT_CONTENT event with ITEM_ID as
 * the screen, ITEM_NAME as the label and CONTENT_TYPE as "button" or "status". Exceptions raised
 * inside the try blocks go to DebugLog or are dropped, not passed to the caller.
 */
package com.security.supervpn.debug;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.security.supervpn.core.CoreApp;

public class AppTracker {

    /**
     * The screen name is the runtime class's simple name, so a call from LoadingActivity reports
     * "LoadingActivity".
     */
    public static void trackerScreen(Activity context) {
        trackerScreen(context, context.getClass().getSimpleName());
    }

    public static void trackerScreen(Activity context, String screen) {
        FirebaseAnalytics analytics = CoreApp.getInstance().getDefaultTracker();
        try {
            // The third argument, the screen class override, is null, so only the activity and the
            // given name identify the screen.
            analytics.setCurrentScreen(context, screen, null);
        } catch (Exception e) {
            DebugLog.e(e);
        }
    }

    public static void trackerButton(Activity context, String button) {
        try {
            String screen = context.getClass().getSimpleName();
            // For example, the label "LoginTutorial" from TutorialFragment is logged as
            // "BTLoginTutorial", with the host activity's class name as ITEM_ID.
            button = "BT" + button;
            trackerButton(screen, button);
        } catch (Exception ignored) {
        }
    }

    public static void trackerButton(String screen, String button) {
        FirebaseAnalytics analytics = CoreApp.getInstance().getDefaultTracker();
        try {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, screen);
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, button);
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button");
            analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        } catch (Exception e) {
            DebugLog.e(Log.getStackTraceString(e));
        }
    }

    public static void trackerStatus(Object context, String status) {
        try {
            String screen = context.getClass().getSimpleName();
            // This takes any object, not only activities. For example, "LoadingSuccess" sent from
            // LoadingActivity becomes "STLoadingSuccess".
            status = "ST" + status;
            trackerStatus(screen, status);
        } catch (Exception e) {
            DebugLog.e(Log.getStackTraceString(e));
        }
    }

    public static void trackerStatus(String screen, String status) {
        FirebaseAnalytics analytics = CoreApp.getInstance().getDefaultTracker();
        try {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, screen);
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, status);
            // This is the same event type as a button tap; only CONTENT_TYPE tells status events
            // apart.
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "status");
            analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        } catch (Exception e) {
            DebugLog.e(Log.getStackTraceString(e));
        }
    }
}
