package com.security.supervpn.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.VolleyError;
import com.google.firebase.auth.FirebaseUser;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.security.supervpn.core.CoreApp;
import com.security.supervpn.database.notification.NotificationDetail;
import com.security.supervpn.database.user.UserDetail;
import com.security.supervpn.debug.DebugLog;
import com.security.supervpn.request.Links;
import com.security.supervpn.request.RequestLink;
import com.security.supervpn.request.RequestListener;
import com.security.supervpn.request.RequestStringGet;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The signed-in user and their ID token, the server's data about them, and what the app keeps
 * about them in CoreApp's preferences.
 */
public class UserManager {
    /** The popup asks for a rating on this connection. */
    private static final int CONNECTIONS_BEFORE_RATE_POPUP = 3;

    private FirebaseUser user;
    private String userIdToken;
    private UserDetail userDetail;
    private boolean userDataValid;
    private List<NotificationDetail> listNotifications = new ArrayList<>();

    private SharedPreferences preferences() {
        return CoreApp.getInstance().getPreferences();
    }

    /************ Sign-in ********************/
    public void setAuthenticatedData(FirebaseUser user, String userIdToken) {
        this.user = user;
        this.userIdToken = userIdToken;
    }

    public String getUserIdToken() {
        return userIdToken;
    }

    public boolean isLogin() {
        return user != null;
    }

    public String getUserName() {
        return user == null ? null : user.getDisplayName();
    }

    public String getUserEmail() {
        return user == null ? null : user.getEmail();
    }

    public void onClearAuthenticationUser() {
        setAuthenticatedData(null, null);
    }

    /************ Server data ********************/
    public void onFetchDataCompleted(UserDetail userDetail) {
        this.userDetail = userDetail;
    }

    public UserDetail getUserDetail() {
        return userDetail;
    }

    public void setUserDataValid(boolean valid) {
        userDataValid = valid;
    }

    public boolean isUserDataValid() {
        return userDataValid;
    }

    public int getVipType() {
        return userDetail == null ? 0 : userDetail.getVipType();
    }

    /** A subscription, or a time-limited VIP that has not expired. */
    public boolean isVip() {
        return getVipType() == 2 || (getVipType() != 0 && userDetail.getVipExpire() > System.currentTimeMillis());
    }

    /************ Kept on the device ********************/
    public boolean needToShowTutorial() {
        return preferences().getBoolean("show_tutorial", true);
    }

    public void disableShowTutorial() {
        preferences().edit().putBoolean("show_tutorial", false).apply();
    }

    public void setLastConnectedLocation(String countryShort, String countryLong) {
        preferences().edit().putString("last_location_short", countryShort)
                .putString("last_location_long", countryLong).apply();
    }

    public String getLastConnectedLocation() {
        return preferences().getString("last_location_short", null);
    }

    public void addConnectedTime() {
        preferences().edit().putInt("connected_time", preferences().getInt("connected_time", 0) + 1).apply();
    }

    public boolean shouldShowRatePopup() {
        return preferences().getInt("connected_time", 0) == CONNECTIONS_BEFORE_RATE_POPUP;
    }

    public int addIdleTimeConnectVPN() {
        int days = preferences().getInt("idle_days", 0) + 1;
        preferences().edit().putInt("idle_days", days).apply();
        return days;
    }

    public void removeIdleTimeConnectVPN() {
        preferences().edit().remove("idle_days").apply();
    }

    public void setCurrentPromoCode(String code) {
        preferences().edit().putString("promo_code", code).apply();
    }

    public String getCurrentPromoCode() {
        return preferences().getString("promo_code", null);
    }

    /************ Notifications ********************/
    public void loadListNotification(Context context, RequestListener listener) {
        RequestStringGet.newRequest(new RequestLink(Links.getLinkNotifications()).buildEncrypt(), false,
                "list_notification", new RequestListener() {
                    @Override
                    public void requestStart(String tag) {
                        listener.requestStart(tag);
                    }

                    @Override
                    public void requestSuccess(String tag, String response) {
                        try {
                            List<NotificationDetail> list = new Gson().fromJson(
                                    JsonParser.parseString(response).getAsJsonObject().get("data"),
                                    new TypeToken<ArrayList<NotificationDetail>>() {
                                    }.getType());
                            Set<String> seen = preferences().getStringSet("seen_notifications", new HashSet<>());
                            for (NotificationDetail detail : list) {
                                detail.setSeen(seen.contains(String.valueOf(detail.getId())));
                            }
                            listNotifications = list;
                        } catch (Exception e) {
                            DebugLog.e(e);
                        }
                        listener.requestSuccess(tag, response);
                    }

                    @Override
                    public void requestFail(String tag, VolleyError error) {
                        listener.requestFail(tag, error);
                    }
                }).request();
    }

    public List<NotificationDetail> getListNotifications() {
        return listNotifications;
    }

    /** Marks it seen; true when it had not been seen before. */
    public boolean addSeenNotification(NotificationDetail detail) {
        Set<String> seen = new HashSet<>(preferences().getStringSet("seen_notifications", new HashSet<>()));
        detail.setSeen(true);
        boolean added = seen.add(String.valueOf(detail.getId()));
        preferences().edit().putStringSet("seen_notifications", seen).apply();
        return added;
    }

    public int getTotalUnReadNotifications() {
        int unread = 0;
        for (NotificationDetail detail : listNotifications) {
            if (!detail.isSeen()) unread++;
        }
        return unread;
    }
}
