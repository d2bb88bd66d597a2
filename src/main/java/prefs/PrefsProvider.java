package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Hands out the app's preferences: the one file named after the package, private to the app,
 * the same store every screen opens with getSharedPreferences(getPackageName(), MODE_PRIVATE).
 */
public class PrefsProvider {

    public static SharedPreferences get(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }
}
