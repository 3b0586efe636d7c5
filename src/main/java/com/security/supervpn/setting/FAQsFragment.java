/*
 * Lists the FAQ questions from an XML preference screen. When one is tapped, it looks up the
 * answer string for that key and hands the question title and answer to the hosting FAQActivity.
 * The thirteen keys registered in onCreate must match the keys in the XML and the cases in
 * onPreferenceClick. A key missing from the XML makes findPreference return null, and onCreate
 * then fails with a NullPointerException.
 */
package com.security.supervpn.setting;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import vpn.free.fast.tunnelvpn.R;

/**
 * Show a list FAQ
 */
public class FAQsFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener {

    /**
     * The listeners can only be attached after addPreferencesFromResource has inflated the screen,
     * since findPreference searches that hierarchy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.acm_app_faqs);

        findPreference("faq_what_is_vpn").setOnPreferenceClickListener(this);
        findPreference("faq_how_does_it_work").setOnPreferenceClickListener(this);
        findPreference("faq_how_do_i_use_vpn_pro").setOnPreferenceClickListener(this);
        findPreference("faq_does_vpn_pro_protect_my_persional_information").setOnPreferenceClickListener(this);
        findPreference("faq_where_can_i_browse_from").setOnPreferenceClickListener(this);
        findPreference("faq_why_is_my_city_not_in_the_list_of_location").setOnPreferenceClickListener(this);
        findPreference("faq_the_app_shows_me_in_the_wrong_location").setOnPreferenceClickListener(this);
        findPreference("faq_do_i_need_an_internet_connection_to_use_VPN_Pro").setOnPreferenceClickListener(this);
        findPreference("faq_will_bandwidth_i_use_when").setOnPreferenceClickListener(this);
        findPreference("faq_why_do_the_VPN_Pro_app_need_permission_to_access").setOnPreferenceClickListener(this);
        findPreference("faq_why_does_VPN_Pro_need_permission_to_access_my_location").setOnPreferenceClickListener(this);
        findPreference("faq_how_do_i_become_a_premium_user").setOnPreferenceClickListener(this);
        findPreference("faq_can_i_use_the_same_account_on_other_devices").setOnPreferenceClickListener(this);
    }

    /**
     * Picks the answer text by preference key. A key with no case leaves description null, and a
     * TextView shows null as empty text, so the detail would show only the title. The host
     * activity must be a FAQActivity, or the cast throws ClassCastException.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {

        // The title shown in the list is reused as the detail heading, so only the answer needs
        // its own string resource.
        String title = preference.getTitle().toString();
        String description = null;
        // A switch on a String compares with equals, so keys must match exactly, including case,
        // as in "VPN_Pro".
        switch (preference.getKey()) {
            case "faq_what_is_vpn":
                description = getString(R.string.faq_what_is_vpn_detail);
                break;
            case "faq_how_does_it_work":
                description = getString(R.string.faq_how_does_it_work_detail);
                break;
            case "faq_how_do_i_use_vpn_pro":
                description = getString(R.string.faq_how_do_i_use_vpn_pro_detail);
                break;
            case "faq_does_vpn_pro_protect_my_persional_information":
                description = getString(R.string.faq_does_vpn_pro_protect_my_persional_information_detail);
                break;
            case "faq_where_can_i_browse_from":
                description = getString(R.string.faq_where_can_i_browse_from_detail);
                break;
            case "faq_why_is_my_city_not_in_the_list_of_location":
                description = getString(R.string.faq_why_is_my_city_not_in_the_list_of_location_detail);
                break;
            case "faq_the_app_shows_me_in_the_wrong_location":
                description = getString(R.string.faq_the_app_shows_me_in_the_wrong_location_detail);
                break;
            case "faq_do_i_need_an_internet_connection_to_use_VPN_Pro":
                description = getString(R.string.faq_do_i_need_an_internet_connection_to_use_VPN_Pro_detail);
                break;
            case "faq_will_bandwidth_i_use_when":
                description = getString(R.string.faq_will_bandwidth_i_use_when_detail);
                break;
            case "faq_why_do_the_VPN_Pro_app_need_permission_to_access":
                description = getString(R.string.faq_why_do_the_VPN_Pro_app_need_permission_to_access_detail);
                break;
            case "faq_why_does_VPN_Pro_need_permission_to_access_my_location":
                description = getString(R.string.faq_why_does_VPN_Pro_need_permission_to_access_my_location_detail);
                break;
            case "faq_how_do_i_become_a_premium_user":
                description = getString(R.string.faq_how_do_i_become_a_premium_user_detail);
                break;
            case "faq_can_i_use_the_same_account_on_other_devices":
                description = getString(R.string.faq_can_i_use_the_same_account_on_other_devices_detail);
                break;
        }

        ((FAQActivity) getActivity()).showDetail(title, description);
        // Returning false reports the click as not consumed, leaving the preference's default
        // click handling to run as well.
        return false;
    }

}
