// Stand-in for the VPN engine's profile list screen: none is shown here, so no instance exists.
package com.github.shadowsocks;

public class ProfilesFragment {
    public static ProfilesFragment instance;

    public void onTrafficPersisted(long profileId) {
    }
}
