/*
 * Stores two timestamps in a private preferences file of its own, apart from the default
 * preferences the service uses; ResultScreenTest shows that the result screen shows only when ten
 * seconds have passed since the stored show time.
 */
package pl.valmedex;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * When the result screen last showed, and when it last showed an ad.
 */
public class AdPrefs {
    private static final String KEY_LAST_SHOW_TIME = "last_show_time";
    private static final String KEY_LAST_AD_TIME = "last_ad_time";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("ad_prefs", Context.MODE_PRIVATE);
    }

    public static long getLastShowTime(Context context) {
        // 0 when never set, which ResultScreenTest treats as long enough ago to show.
        return prefs(context).getLong(KEY_LAST_SHOW_TIME, 0);
    }

    public static void setLastShowTime(Context context, long time) {
        prefs(context).edit().putLong(KEY_LAST_SHOW_TIME, time).apply();
    }

    public static void setLastAdTime(Context context, long time) {
        prefs(context).edit().putLong(KEY_LAST_AD_TIME, time).apply();
    }
}
