package com.security.supervpn.database;

import java.util.ArrayList;

/**
 * The profile answer: the location and its encrypted shadowsocks link.
 */
public class VPNObject {
    private int error;
    private ArrayList<VPNData> data;

    public int getError() {
        return error;
    }

    public ArrayList<VPNData> getData() {
        return data;
    }

    public static class VPNData {
        private ArrayList<VPNDetail> data;

        public ArrayList<VPNDetail> getData() {
            return data;
        }
    }

    public static class VPNDetail {
        private String countryShort;
        private String countryLong;
        private String openVpnConfigDataBase64;

        public String getCountryShort() {
            return countryShort;
        }

        public String getCountryLong() {
            return countryLong;
        }

        public String getOpenVpnConfigDataBase64() {
            return openVpnConfigDataBase64;
        }
    }
}
