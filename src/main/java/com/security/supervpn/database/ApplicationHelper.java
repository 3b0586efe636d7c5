package com.security.supervpn.database;

import android.content.Context;
import android.database.Cursor;

import com.security.supervpn.core.CoreApp;

public class ApplicationHelper {
    /**
     * The app stored under this id, or null when there is none.
     */
    public static ApplicationObject getApp(Context context, long id) {
        try (Cursor cursor = CoreApp.getInstance().getDatabase().getReadableDatabase().rawQuery(
                "SELECT package_name, country_short FROM apps WHERE id = ?", new String[]{String.valueOf(id)})) {
            return cursor.moveToFirst() ? new ApplicationObject(cursor.getString(0), cursor.getString(1)) : null;
        }
    }
}
