/*
 * Reads and writes the passcode and its enabled switch in a private SharedPreferences file named
 * "passcode". The two values are stored separately, so turning the lock on or off leaves the saved
 * password as it is.
 */
package magic.movement.whatscan.activity;

import android.content.Context;
import android.content.SharedPreferences;

public class PassCodePrefs {
    /**
     * Returned by getPassword when nothing is saved, so callers compare with this string, not with
     * null.
     */
    public static final String nullValue = "null";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("passcode", Context.MODE_PRIVATE);
    }

    public static String getPassword(Context context) {
        return prefs(context).getString("password", nullValue);
    }

    public static void savePassword(Context context, String password) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        prefs(context).edit().putString("password", password).apply();
    }

    public static boolean isPassEnabled(Context context) {
        return prefs(context).getBoolean("enabled", false);
    }

    public static void setPassEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("enabled", enabled).apply();
    }
}
