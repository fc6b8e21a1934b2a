package com.dortanex.livevideocall.Helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved values (login flag, profile id, gender, last profile picture), all kept in one
 * SharedPreferences file. An unset int reads as 0 and an unset flag as false.
 */
public class PreferenceClass {
    private static final String PREFERENCE_NAME = "LiveVideoCall";

    private static SharedPreferences preferences(Context context) {
        // MODE_PRIVATE makes the file readable by this app only.
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key) {
        return preferences(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply writes to disk in the background; reads in this process see the new value at once.
        preferences(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        return preferences(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        preferences(context).edit().putInt(key, value).apply();
    }

    public static String getString(Context context, String key) {
        // An unset string reads as "", not null.
        return preferences(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }
}
