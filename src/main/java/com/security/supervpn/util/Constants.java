package com.security.supervpn.util;

import android.content.Context;

public class Constants {
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * The store's public key for purchase signatures. It is not part of this source, so no
     * signature verifies.
     */
    public static String getBase64Code() {
        return "";
    }
}
