/*
 * Reads the system's usage events for watched packages and turns each move to the foreground into
 * a stored launch. onCreate shows the usage notification and runs the reader once, and the reader
 * then reposts itself every minute on the handler until onDestroy removes it and cancels the
 * notification. Each read covers the span from the last stored read time up to now and then stores
 * now, so consecutive reads cover back-to-back spans. recordLaunch is also public, so a tap can be
 * counted directly.
 */
package com.melnevo.messenger.tell;

import android.app.AppOpsManager;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.Settings;

import java.util.HashSet;
import java.util.Set;

import pl.valmedex.AppUsage;

/**
 * Counts the launches of the watched apps from the system's usage events,
 * when started and then every minute while it runs.
 */
public class StatisticService extends Service {
    public static final String KEY_WATCHED_APPS = "watched_apps";
    /**
     * Fallback set used when nothing is watched yet; MainScreenTest checks that it stays empty
     * after the add dialog saves.
     */
    public static final Set<String> DEFAULT_WATCHED_APPS = new HashSet<>();
    private static final String KEY_LAST_EVENT_READ = "last_event_read";
    private static final long READ_INTERVAL = 60 * 1000;

    /**
     * Created on the thread that builds the service, the main thread, so the reads run there.
     */
    private final Handler handler = new Handler();
    private final Runnable reader = new Runnable() {
        @Override
        public void run() {
            readUsageEvents();
            handler.postDelayed(this, READ_INTERVAL);
        }
    };

    public static boolean hasUsageAccess(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    public static boolean isUsageAccessSupported(Context context) {
        return new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS).resolveActivity(context.getPackageManager()) != null;
    }

    public static void recordLaunch(Context context, AppUsage usage) {
        recordLaunch(new UsageDatabase(context), usage, System.currentTimeMillis());
    }

    /**
     * Example: a stored count of 2 becomes 3, and the time becomes the event's or the tap's time;
     * save then replaces the whole row.
     */
    private static void recordLaunch(UsageDatabase db, AppUsage usage, long time) {
        usage.setLaunchCount(usage.getLaunchCount() + 1);
        usage.setLastLaunchTime(time);
        db.save(usage);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        UsageStatsActivity.showUsageNotification(this, false);
        reader.run();
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(reader);
        UsageStatsActivity.cancelUsageNotification(this, false);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void readUsageEvents() {
        // Returning here leaves the last read time unchanged, so once access is granted the next
        // read picks up everything since the last successful read, or from time 0 if there never
        // was one.
        if (!hasUsageAccess(this)) return;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        Set<String> watched = prefs.getStringSet(KEY_WATCHED_APPS, DEFAULT_WATCHED_APPS);
        long since = prefs.getLong(KEY_LAST_EVENT_READ, 0);
        long now = System.currentTimeMillis();

        UsageStatsManager manager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
        UsageEvents events = manager.queryEvents(since, now);
        UsageDatabase db = new UsageDatabase(this);
        UsageEvents.Event event = new UsageEvents.Event();
        while (events.getNextEvent(event)) {
            // Only foreground moves of watched packages count; background moves and unwatched
            // packages are skipped.
            if (event.getEventType() != UsageEvents.Event.MOVE_TO_FOREGROUND
                    || !watched.contains(event.getPackageName())) continue;
            AppUsage usage = db.find(event.getPackageName());
            // A watched package with no stored row gets a new one before it is counted.
            if (usage == null) usage = new AppUsage(event.getPackageName(), 0L);
            recordLaunch(db, usage, event.getTimeStamp());
        }
        prefs.edit().putLong(KEY_LAST_EVENT_READ, now).apply();
    }
}
