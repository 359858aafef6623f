/*
 * Static helpers over the app's default SharedPreferences; the preferences object and a single
 * Editor are cached after first use. Each write is committed with apply, so it is asynchronous. A
 * missing key reads as false, -1 or "key", depending on the getter.
 */
package com.bratabex.gs.mars.help;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class BSharedPref {

    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;

    private static SharedPreferences getPreferences(Context context) {
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return preferences;
    }

    /**
     * One Editor is shared by all setters; each setter applies its own change straight away.
     */
    private static SharedPreferences.Editor getEditor(Context context) {
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
        if (editor == null) {
            editor = preferences.edit();
        }
        return editor;
    }

    public static void setBooleans(Context context, String key, boolean value) {
        getEditor(context).putBoolean(key, value).apply();
    }


    public static boolean getBooleans(Context context, String key) {
        return getPreferences(context).getBoolean(key, false);
    }

    public static void setInts(Context context, String key, int value) {
        getEditor(context).putInt(key, value).apply();
    }

    /**
     * Returns -1 for a missing key; BPlayService's INDEX and ISPAUSECHECK checks rely on that
     * value.
     */
    public static int getInts(Context context, String key) {
        return getPreferences(context).getInt(key, -1);
    }

    public static void setStrings(Context context, String key, String value) {
        getEditor(context).putString(key, value).apply();
    }


    public static String getStrings(Context context, String key) {
        return getPreferences(context).getString(key, "key");
    }
}
