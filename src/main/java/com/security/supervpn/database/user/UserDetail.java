package com.security.supervpn.database.user;

/**
 * The server's record of a user: traffic used, own invite code, the friend code used, and VIP
 * type (0 none, 1 time-limited, 2 subscription) with its expiry in ms.
 */
public class UserDetail {
    private long totalUse;
    private String scode;
    private String sreferer;
    private int vipType;
    private long vipExpire;

    public long getTotalUse() {
        return totalUse;
    }

    public void setTotalUse(long totalUse) {
        this.totalUse = totalUse;
    }

    public String getScode() {
        return scode;
    }

    public String getSreferer() {
        return sreferer;
    }

    public int getVipType() {
        return vipType;
    }

    public long getVipExpire() {
        return vipExpire;
    }
}
