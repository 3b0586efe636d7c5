// Stand-in for the VPN engine's profile store: keeps the profiles in memory and gives each an id.
package com.github.shadowsocks.database;

import java.util.LinkedHashMap;
import java.util.Map;

public class ProfileManager {
    private static final Map<Long, Profile> profiles = new LinkedHashMap<>();

    public static synchronized Profile createProfile(Profile profile) {
        profile.id = profiles.size() + 1;
        profiles.put(profile.id, profile);
        return profile;
    }

    public static synchronized Profile getProfile(long id) {
        return profiles.get(id);
    }
}
