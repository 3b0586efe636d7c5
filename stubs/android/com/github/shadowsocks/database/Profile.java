// Stand-in for the VPN engine's profile: a shadowsocks server parsed from its ss:// link, either
// ss://BASE64(method:password@host:port) or ss://BASE64(method:password)@host:port.
package com.github.shadowsocks.database;

import android.net.Uri;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class Profile {
    public long id;
    public String name;
    public String host;
    public int remotePort;
    public String password;
    public String method;

    public static Profile convertProfile(String countryShort, String countryLong, String link, Profile current) {
        String body = link.substring(link.indexOf("://") + 3);
        int fragment = body.indexOf('#');
        if (fragment >= 0) body = body.substring(0, fragment);
        int at = body.lastIndexOf('@');
        String userInfo = at >= 0 ? decode(body.substring(0, at)) : decode(body);
        String server = at >= 0 ? body.substring(at + 1) : userInfo.substring(userInfo.lastIndexOf('@') + 1);
        if (at < 0) userInfo = userInfo.substring(0, userInfo.lastIndexOf('@'));
        Uri address = Uri.parse("ss://" + server);
        int colon = userInfo.indexOf(':');
        if (colon < 0 || address.getHost() == null || address.getPort() < 0) {
            throw new IllegalArgumentException("Not a shadowsocks link");
        }
        Profile profile = new Profile();
        profile.name = countryLong + " (" + countryShort + ")";
        profile.method = userInfo.substring(0, colon);
        profile.password = userInfo.substring(colon + 1);
        profile.host = address.getHost();
        profile.remotePort = address.getPort();
        return profile;
    }

    private static String decode(String text) {
        return new String(Base64.decode(text.replace('+', '-').replace('/', '_'), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING), StandardCharsets.UTF_8);
    }
}
