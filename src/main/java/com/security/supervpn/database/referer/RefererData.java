package com.security.supervpn.database.referer;

import java.util.ArrayList;

public class RefererData {
    private ArrayList<RefererDetail> data;

    public ArrayList<RefererDetail> getData() {
        return data;
    }
}
