/*
 * Shows the app's settings screen from XML, storing its values in the "tunnelvpn" preferences
 * file, and opens an about dialog with the current version name when the about entry is tapped.
 */
package com.security.supervpn.setting;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import androidx.appcompat.app.AlertDialog;

import com.security.supervpn.util.Utils;

import vpn.free.fast.tunnelvpn.R;

/**
 * VPN settings screen.
 */
public class SettingsFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in CoreApp's preferences, where HomeActivity and IdleNotification read them.
        getPreferenceManager().setSharedPreferencesName("tunnelvpn");
        // This must come after setSharedPreferencesName so that the inflated preferences read and
        // write that file rather than the default one.
        addPreferencesFromResource(R.xml.acm_app_setting);
        findPreference("setting_about_us").setOnPreferenceClickListener(preference -> {
            String version = Utils.getAppVersionName(getActivity());
            new AlertDialog.Builder(getActivity(), R.style.AppTheme_Dialog)
                    .setTitle(R.string.dialog_about_title)
                    .setMessage(getString(R.string.dialog_about_message, version))
                    .setPositiveButton(R.string.button_ok, null)
                    .show();
            // Returning true marks the click as handled, so no further default handling follows.
            return true;
        });
    }

}
