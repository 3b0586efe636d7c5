package com.security.supervpn.database.referer;

/**
 * A friend who entered this user's invite code, with the invite time in ms.
 */
public class RefererDetail {
    private String devicename;
    private String email;
    private long inviteTime;

    public String getDevicename() {
        return devicename;
    }

    public String getEmail() {
        return email;
    }

    public long getInviteTime() {
        return inviteTime;
    }
}
