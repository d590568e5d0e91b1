package com.soldefen.astradairy.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes string values, such as the login "token", in the app's one preferences file,
 * "AstraPrefsFile", where the login screen also keeps customerId and customerName.
 */
public class SharedPreference {

    public static final String PREFS_NAME = "AstraPrefsFile";

    public void save(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        // apply() updates the in-memory values at once and writes the file in the background, so a
        // getValue right after save already returns the new value.
        editor.apply();
    }

    /** The stored value, or null when none was saved. */
    public String getValue(Context context, String key) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, null);
    }
}
