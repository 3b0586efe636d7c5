// Stand-in for Firebase Analytics (an analytics service, not rebuilt here): keeps the logged
// screens and events in memory.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps logs in memory rather than sending them, unlike Firebase; getInstance returns a new
 * recorder each call and logEvent drops the event name.
 */
public class FirebaseAnalytics {
    public static class Param {
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
        public static final String CONTENT_TYPE = "content_type";
    }

    public static class Event {
        public static final String SELECT_CONTENT = "select_content";
    }

    public final List<String> screens = new ArrayList<>();
    public final List<Bundle> events = new ArrayList<>();

    public static FirebaseAnalytics getInstance(Context context) {
        return new FirebaseAnalytics();
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        screens.add(screenName);
    }

    public void logEvent(String name, Bundle params) {
        events.add(params);
    }
}
