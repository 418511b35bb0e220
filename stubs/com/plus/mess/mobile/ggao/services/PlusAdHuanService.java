// Stand-in for the ad SDK's ad service, which can't be had here: it has no ad, so every
// showAd and tryShowAd answers false (or shows nothing) and the caller's no-ad branch runs.
package com.plus.mess.mobile.ggao.services;

import android.content.Context;
import android.view.ViewGroup;

import pl.valmedex.AdCallbacks;
import pl.valmedex.AdLoader;

public class PlusAdHuanService {

    public static void prepareAd(int state, int adId) {
    }

    public static void releaseAd(boolean shown, int adId) {
    }

    public static boolean showAd(int adId, Context context, AdLoader.Callback callback) {
        return false;
    }

    public static void showAd(int adId, ViewGroup container) {
    }

    public static boolean tryShowAd(int adId, Context context, AdCallbacks.OnDoneListener listener) {
        return false;
    }

    public static void showFullScreenAd(int adId, Context context, AdLoader.Listener listener) {
    }

    public static void setAdShown(boolean shown, int adId) {
    }

    public static void addShowCount(int count, int adId) {
    }

    public static void setAdState(int state, int adId) {
    }
}
