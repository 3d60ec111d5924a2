/*
 * Reads and writes ints in the app's default SharedPreferences. apply() writes to disk in the
 * background, but a read in the same process sees the new value at once.
 */
package prefs;

import android.content.Context;
import android.preference.PreferenceManager;

public final class PreferenceHelper {
    private PreferenceHelper() {
    }

    public static int getInt(Context context, String key, int defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }
}
