package com.security.supervpn.util;

import com.security.supervpn.user.UserManager;

import java.util.concurrent.TimeUnit;

public class TimerUtil {
    /**
     * Whole days left of a time-limited VIP, counting a started day; 0 once it has expired.
     */
    public static long daysLeft(UserManager userManager) {
        long left = userManager.getUserDetail().getVipExpire() - System.currentTimeMillis();
        return left <= 0 ? 0 : (left + TimeUnit.DAYS.toMillis(1) - 1) / TimeUnit.DAYS.toMillis(1);
    }
}
