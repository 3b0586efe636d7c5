package com.security.supervpn.database;

import java.util.ArrayList;

/**
 * The server list answer: an error code and groups of locations.
 */
public class LocationObject {
    private int error;
    private ArrayList<LocationData> data;

    public int getError() {
        return error;
    }

    public ArrayList<LocationData> getData() {
        return data;
    }

    public static class LocationData {
        private ArrayList<LocationDetail> data;

        public ArrayList<LocationDetail> getData() {
            return data;
        }
    }

    public static class LocationDetail {
        private String countryShort;
        private String countryLong;

        public String getCountryShort() {
            return countryShort;
        }

        public String getCountryLong() {
            return countryLong;
        }
    }
}
