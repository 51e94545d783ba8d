/*
 * Static wrapper over the app's default SharedPreferences that reads and writes a launch counter
 * and a premium flag. init must be called with a Context before any getter or setter, since all of
 * them use the prefs field it sets.
 */
package app.torrira.youtubetv;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.ArrayList;

public class SharedPreferencesHelper {

    private final static String LAUNCHES = "LAUNCHES";
    private final static String IS_PREMIUM = "IS_PREMIUM";

    private static SharedPreferences prefs;

    private static ArrayList<String> key;
    private static ArrayList<String> value;

    public static void init(Context mContext) {
        prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    public static int getLaunchCount() {
        // Returns 0 when no launch count has been stored yet.
        return prefs.getInt(LAUNCHES, 0);

    }

    public static void setLaunchCount(int value) {
        // apply updates the in-memory values at once and writes to disk in the background, so an
        // immediate get already sees the new count.
        prefs.edit().putInt(LAUNCHES, value).apply();

    }

    public static boolean getIsPremium() {
        // Returns false when the flag has never been set.
        return prefs.getBoolean(IS_PREMIUM, false);

    }

    public static void setIsPremium(boolean value) {
        Log.d("asdasd", "setIsPremium " + value);
        prefs.edit().putBoolean(IS_PREMIUM, value).apply();
    }
}
