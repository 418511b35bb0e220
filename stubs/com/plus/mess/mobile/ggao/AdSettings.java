// Stand-in for the ad SDK's settings, which can't be had here: no ad network is enabled.
package com.plus.mess.mobile.ggao;

import android.content.Context;

public class AdSettings {

    public static boolean isPrimaryEnabled(Context context) {
        return false;
    }

    public static boolean isSecondaryEnabled(Context context) {
        return false;
    }
}
