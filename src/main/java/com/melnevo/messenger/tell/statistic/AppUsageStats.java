package com.melnevo.messenger.tell.statistic;

import android.content.Context;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.melnevo.messenger.tell.StatisticService;
import com.melnevo.messenger.tell.UsageDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Set;

import pl.valmedex.AppUsage;

/**
 * Computes launch statistics of the tracked apps.
 */

class AppUsageStats {

    /**
     * Gets the number of tracked apps that are still installed.
     * @param context Context
     * @return Number of apps in the statistics.
     */
    static public int getAppCount(Context context) {
        return getUsageList(context).size();
    }

    /**
     * Gets the total usage of the user's apps.
     * @param context Context
     * @return Sum of the launch count of all apps in the statistics.
     */
    static public int getTotalLaunchCount(Context context) {
        int totalLaunchCount = 0;

        for (AppUsage app : getUsageList(context))
            totalLaunchCount += app.getLaunchCount();

        return totalLaunchCount;
    }

    /**
     *  Gets each app's share of the total app usage as an arc angle.
     * @param context Context
     * @return Angle in degrees of each app's launch count relative to the total
     */
    static public float[] getLaunchAngles(Context context) {
        ArrayList<AppUsage> appUsageList = getUsageList(context);

        // get the total app launch count
        int totalLaunchCount = 0;
        for (AppUsage app : appUsageList)
            totalLaunchCount += app.getLaunchCount();

        int appCount = appUsageList.size();
        float[] appLaunchAngles = new float[appCount];

        // scale each app's launch count to a full circle
        if (totalLaunchCount != 0) {
            for (int i = 0; i < appCount; i++) {
                appLaunchAngles[i] = 360f * appUsageList.get(i).getLaunchCount() / totalLaunchCount;
            }
        }

        return appLaunchAngles;
    }

    static public ArrayList<AppUsage> getUsageList(Context context) {
        ArrayList<AppUsage> usageList = new ArrayList<>();

        PackageManager pm = context.getPackageManager();

        if (pm != null) {
            Set<String> keys = PreferenceManager.getDefaultSharedPreferences(context).getStringSet(StatisticService.KEY_WATCHED_APPS, null);
            UsageDatabase db = new UsageDatabase(context);
            if (keys == null) {
                keys = StatisticService.DEFAULT_WATCHED_APPS;
            }

            for (String packageName : keys) {
                AppUsage appUsage = db.find(packageName);
                if (appUsage == null) {
                    appUsage = new AppUsage(packageName, 0L);
                }

                // skip apps that are no longer installed
                try {
                    if (pm.getPackageInfo(packageName, PackageManager.GET_META_DATA) == null)
                        continue;
                } catch (PackageManager.NameNotFoundException e) {
                    continue;
                }
                usageList.add(appUsage);

                // Sort the list in descending order
                Collections.sort(usageList, new Comparator<AppUsage>() {
                    @Override
                    public int compare(AppUsage o1, AppUsage o2) {
                        return compareByLaunches(o1, o2);
                    }

                    public int compareByLaunches(AppUsage app1, AppUsage app2) {
                        return app2.getLaunchCount() - app1.getLaunchCount();
                    }
                });
            }
        }

        return usageList;
    }
}
