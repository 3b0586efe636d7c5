package com.security.supervpn.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's SQLite database: the apps routed through a VPN location.
 */
public class ApplicationDatabase extends SQLiteOpenHelper {
    public ApplicationDatabase(Context context) {
        super(context, "tunnelvpn.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE apps (id INTEGER PRIMARY KEY AUTOINCREMENT, package_name TEXT NOT NULL, country_short TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
