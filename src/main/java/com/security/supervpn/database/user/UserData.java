package com.security.supervpn.database.user;

import java.util.ArrayList;

public class UserData {
    private ArrayList<UserDetail> data;

    public ArrayList<UserDetail> getData() {
        return data;
    }
}
