/*
 * Keeps the launch count and the rate-app flag in one private SharedPreferences file, behind a
 * single shared wrapper built on the application context. Every read falls back to a default when
 * the key is missing, and every write goes through apply(), which saves asynchronously.
 */
package com.taldevo.arithmeticoperations.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Launch count and rate-app flag for the rate prompt, kept in the app's preferences. A new
 * install has a launch count of 0 and the flag true.
 */
public class AppPreferences {

    private static AppPreferences instance;
    private final Context context;
    private final SharedPreferences sharedPreferences;

    private AppPreferences(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences(ConstantHelper.getMyPreferences(), Context.MODE_PRIVATE);
    }

    /**
     * A new wrapper is built when none exists or when the cached one wraps a different application
     * context; passing an Activity still stores the application context, so the singleton holds no
     * Activity.
     */
    public static AppPreferences getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext())
            instance = new AppPreferences(context.getApplicationContext());
        return instance;
    }

    public int getLaunchCount() {
        return sharedPreferences.getInt(ConstantHelper.getPrefLaunchCount(), 0);
    }

    public void incrementLaunchCount() {
        // This reads the stored value and then writes it back plus one, so on a fresh install the
        // first call stores 1.
        sharedPreferences.edit().putInt(ConstantHelper.getPrefLaunchCount(), getLaunchCount() + 1).apply();
    }

    public void resetLaunchCount() {
        sharedPreferences.edit().putInt(ConstantHelper.getPrefLaunchCount(), 0).apply();
    }

    public boolean getAppRate() {
        return sharedPreferences.getBoolean(ConstantHelper.getPrefAppRate(), true);
    }

    public void setAppRate(boolean appRate) {
        sharedPreferences.edit().putBoolean(ConstantHelper.getPrefAppRate(), appRate).apply();
    }
}
