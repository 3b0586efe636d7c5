package com.security.supervpn.request;

public class Links {
    public static String getLinkProfile() {
        return "http://203.0.113.1/shadowsock/api/getProfile?";
    }
    public static String getLinkNotifications() {
        return "http://203.0.113.1/vpn/api/v1/notify?";
    }
    public static String getLinkPing() {
        return "http://203.0.113.1/shadowsock/api/ping?";
    }
    public static String getLinkListLocation() {
        return "http://203.0.113.1/shadowsock/api/listServer";
    }
    public static String getLinkUserData() {
        return "http://203.0.113.1/shadowsock/api/putUser?";
    }
    public static String getLinkRequestSaleCode() {
        return "http://203.0.113.1/vpn/api/v1/promotion?";
    }
    public static String getLinkFeedback() {
        return "http://203.0.113.1/vpn/api/v1/feedback?";
    }

    public static String getLinkReferer() {
        return "http://203.0.113.1/vpn/api/v1/referer?";
    }
}
