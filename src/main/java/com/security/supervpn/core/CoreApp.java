/*
 * Holds process-wide shared objects: the SQLite database, the UserManager, a Volley request queue,
 * SharedPreferences and a Firebase Analytics tracker. It also has static helpers for device and
 * package details. getInstance creates the instance on first use, with the shadowsocks Core
 * application as its context. The database is built at that point, while the queue, preferences,
 * user manager and tracker are built on first request and reused afterwards.
 */
package com.security.supervpn.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.github.shadowsocks.Core;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.security.supervpn.database.ApplicationDatabase;
import com.security.supervpn.debug.DebugLog;
import com.security.supervpn.user.UserManager;

public class CoreApp {
    private static final String TAG = "CoreApp";

    private Context context;
    private static CoreApp mInstance;
    private SharedPreferences preferences;

    private ApplicationDatabase database;
    private UserManager userManager;
    private RequestQueue mRequestQueue;
    private FirebaseAnalytics mFirebaseAnalytics;

    public void onCreate(Context context) {
        // Registers this object as the singleton, so calling onCreate on another instance replaces
        // the one getInstance returns.
        mInstance = this;
        this.context = context;
        database = new ApplicationDatabase(context);
    }
    /************ Handle Network Requests ********************/
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return mRequestQueue;
    }

    /************ Handle Preference (SharedPreference) ********************/
    public SharedPreferences getPreferences() {
        if (preferences == null) {
            preferences = context.getSharedPreferences("tunnelvpn", Context.MODE_PRIVATE);
        }
        return preferences;
    }

    /************ Handle Database (SQLite) ********************/
    public ApplicationDatabase getDatabase() {
        return database;
    }

    /************ Handle User Manager ********************/
    public UserManager getUserManager() {
        if (userManager == null) {
            // Built once and shared, so every BaseActivity subclass uses the same user state.
            userManager = new UserManager();
        }
        return userManager;
    }

    /************ Certain Application getters ********************/
    public static String getUUID() {
        Context context = CoreApp.getInstance().getApplicationContext();
        // Stays unknown only when the settings lookup throws.
        String androidId = "unknown";
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            DebugLog.e(e);
        }
        return androidId;
    }

    public static String getDeviceDetail() {
        int sdk = Build.VERSION.SDK_INT;
        String device = Build.DEVICE;
        String model = Build.MODEL;
        String product = Build.PRODUCT;
        // Joined with pipes; for example, SDK level 30 gives 30|device|model|product.
        return sdk + "|" + device + "|" + model + "|" + product;
    }
    public static String getAppPackageName(){
        return CoreApp.getInstance().getApplicationContext().getPackageName();
    }

    public static long getAppVersionCode() {
        try {
            Context context = CoreApp.getInstance().getApplicationContext();
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // Reads the int versionCode, which is widened to long.
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            DebugLog.e(e);
        }
        // -1 signals that the package lookup failed.
        return -1L;
    }

    /************ Handle particular application configuration ********************/
    public synchronized FirebaseAnalytics getDefaultTracker() {
        if (mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        }
        return mFirebaseAnalytics;
    }

    /************ Handle Application ********************/
    public static synchronized CoreApp getInstance() {
        // Synchronized so that concurrent first calls build a single instance. Its context is
        // Core.app, which must be set before first use.
        if (mInstance == null) {
            mInstance = new CoreApp();
            mInstance.onCreate(Core.app);
        }
        return mInstance;
    }

    public Context getApplicationContext() {
        return context;
    }
}
