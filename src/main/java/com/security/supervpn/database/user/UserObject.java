package com.security.supervpn.database.user;

import java.util.ArrayList;

/**
 * The user data answer: 0 valid, 1 refused, 2 valid but an update is offered, 3 an update is
 * needed.
 */
public class UserObject {
    private int error;
    private String message;
    private String urlUpdate;
    private ArrayList<UserData> data;

    public int getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public String getUrlUpdate() {
        return urlUpdate;
    }

    public ArrayList<UserData> getData() {
        return data;
    }
}
