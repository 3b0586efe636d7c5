package com.security.supervpn.database.referer;

import java.util.ArrayList;

public class RefererObject {
    private int error;
    private ArrayList<RefererData> data;

    public int getError() {
        return error;
    }

    public ArrayList<RefererData> getData() {
        return data;
    }
}
