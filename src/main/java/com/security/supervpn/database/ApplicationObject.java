package com.security.supervpn.database;

/**
 * An app that is routed through a VPN location.
 */
public class ApplicationObject {
    private final String packageName;
    private final String countryShort;

    public ApplicationObject(String packageName, String countryShort) {
        this.packageName = packageName;
        this.countryShort = countryShort;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getCountryShort() {
        return countryShort;
    }
}
