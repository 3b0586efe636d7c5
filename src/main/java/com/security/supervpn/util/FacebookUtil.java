/*
 * Reads the app's Facebook page address from the string resources.
 */
package com.security.supervpn.util;

import android.content.Context;

import vpn.free.fast.tunnelvpn.R;

public class FacebookUtil {
    public static String getFacebookPageURL(Context context) {
        return context.getString(R.string.facebook_page_url);
    }
}
