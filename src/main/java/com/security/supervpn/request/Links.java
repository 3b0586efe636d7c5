/*
 * Builds the API endpoint addresses, each one the base address from the app preferences followed
 * by a fixed path; most paths end in "?" so a query string can be appended directly.
 */
package com.security.supervpn.request;

import com.security.supervpn.core.CoreApp;

public class Links {
    /** The API's base address, a setting in CoreApp's preferences. */
    private static String base() {
        // The base is read again on every call, so a changed "api_address" preference applies to
        // the next link built, and the fallback is used when none is stored.
        return CoreApp.getInstance().getPreferences().getString("api_address", "https://203.0.113.1");
    }

    public static String getLinkProfile() {
        return base() + "/shadowsock/api/getProfile?";
    }
    public static String getLinkNotifications() {
        return base() + "/vpn/api/v1/notify?";
    }
    public static String getLinkPing() {
        return base() + "/shadowsock/api/ping?";
    }
    public static String getLinkListLocation() {
        // Unlike the other links, this one has no trailing "?".
        return base() + "/shadowsock/api/listServer";
    }
    public static String getLinkUserData() {
        return base() + "/shadowsock/api/putUser?";
    }
    public static String getLinkRequestSaleCode() {
        return base() + "/vpn/api/v1/promotion?";
    }
    public static String getLinkFeedback() {
        return base() + "/vpn/api/v1/feedback?";
    }

    public static String getLinkReferer() {
        return base() + "/vpn/api/v1/referer?";
    }
}
