package com.security.supervpn.util;

import android.content.Context;

import java.util.Locale;

import vpn.free.fast.tunnelvpn.R;

public class ResourceUtil {
    /**
     * The flag drawable named after the country code (flag_us for "US"), or the fallback flag.
     */
    public static int getFlagFromCountryShort(Context context, String countryShort) {
        int id = countryShort == null ? 0 : context.getResources().getIdentifier(
                "flag_" + countryShort.toLowerCase(Locale.US), "drawable", context.getPackageName());
        return id != 0 ? id : R.drawable.flag_default;
    }
}
