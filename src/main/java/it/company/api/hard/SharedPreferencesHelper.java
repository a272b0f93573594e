/*
 * Wraps one private SharedPreferences file named after the app's package and kept in a static
 * field. init must run before any getter or setter, since until then that field is null.
 */
package it.company.api.hard;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesHelper {
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static int getIntValue(String key) {
        // Returns 0 for a key that was never stored.
        return preferences.getInt(key, 0);
    }

    public static void setIntValue(String key, int value) {
        // apply saves to disk in the background, but the new value is readable at once.
        preferences.edit().putInt(key, value).apply();
    }

    public static void setStringValue(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
