/*
 * Robolectric tests of the main screen, the add and clear menu actions, the usage access prompt
 * and StatisticService. install and watch set up installed apps, the watched set and stored
 * counts, and ResultScreenTest reuses them too. Each test then builds UsageStatsActivity or the
 * service and checks the views, the database and the preferences.
 */
package com.melnevo.messenger.tell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import pl.valmedex.AppUsage;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Installs an app with a launcher activity. */
    public static void install(String packageName, String label) {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        // Registers the package so its label, such as Alpha, can be loaded for the list.
        shadowOf(pm).installPackage(info);
        // The MAIN and LAUNCHER filter makes this component the package's launch activity; the tap
        // test expects exactly com.alpha.Main.
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addActivityIfNotPresent(main);
        shadowOf(pm).addIntentFilterForActivity(main, filter);
    }

    /** Watches the given apps and gives each the launch count that follows its name. */
    public static void watch(Object... appsAndCounts) {
        // Arguments alternate a package name and an Integer count, so an odd number of arguments
        // fails at index i + 1. Each row gets a last launch time of 1000, and save replaces any
        // row that exists. The watched set is replaced rather than extended, so a later call drops
        // apps that are not in it.
        Context context = RuntimeEnvironment.getApplication();
        Set<String> watched = new HashSet<>();
        for (int i = 0; i < appsAndCounts.length; i += 2) {
            watched.add((String) appsAndCounts[i]);
            new UsageDatabase(context).save(new AppUsage((String) appsAndCounts[i], 1000L, (Integer) appsAndCounts[i + 1]));
        }
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putStringSet(StatisticService.KEY_WATCHED_APPS, watched).apply();
    }

    private void setUsageAccess(int mode) {
        // Sets the usage-stats app op for this app's own uid and package, the exact pair
        // StatisticService.hasUsageAccess checks.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), mode);
    }

    private static TextView text(View view, int id) {
        return (TextView) view.findViewById(id);
    }

    private Set<String> watched() {
        // Returns null rather than an empty set when the key is missing, which lets the clear test
        // see that the key was removed.
        return PreferenceManager.getDefaultSharedPreferences(app).getStringSet(StatisticService.KEY_WATCHED_APPS, null);
    }

    @Test
    public void launcherOpensMainScreenWithListAndTabs() {
        // The launcher intent for this app resolves to SplashActivity, which must then start
        // UsageStatsActivity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(UsageStatsActivity.class.getName(), next.getComponent().getClassName());

        UsageStatsActivity main = Robolectric.buildActivity(UsageStatsActivity.class, next).setup().get();
        assertNotNull(main.findViewById(R.id.app_usage_list));
        assertEquals("Statistic", text(main.getWindow().getDecorView(), R.id.statistic).getText().toString());
        assertEquals("Free apps", text(main.getWindow().getDecorView(), R.id.free_app).getText().toString());
        assertEquals("Settings", text(main.getWindow().getDecorView(), R.id.settings).getText().toString());
    }

    @Test
    public void listShowsInstalledWatchedAppsMostLaunchedFirstWithShares() {
        install("com.alpha", "Alpha");
        install("com.beta", "Beta");
        // com.gone is watched and counted but not installed, so it is left out of the list. Shares
        // use only the listed apps: Beta's 3 of 4 launches give 75 and Alpha's 1 of 4 give 25,
        // whereas counting com.gone's 5 would give 33 and 11.
        watch("com.alpha", 1, "com.beta", 3, "com.gone", 5);

        ListView list = Robolectric.buildActivity(UsageStatsActivity.class).setup().get().findViewById(R.id.app_usage_list);

        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Beta", text(first, R.id.app_name).getText().toString());
        assertEquals("75", text(first, R.id.launch_percent).getText().toString());
        assertEquals("3", text(first, R.id.launch_count).getText().toString());
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("Alpha", text(second, R.id.app_name).getText().toString());
        assertEquals("25", text(second, R.id.launch_percent).getText().toString());
    }

    @Test
    public void tapOpensTheAppAndCountsTheLaunchWithoutUsageAccess() {
        // Without usage access the service counts nothing, so the stored count can only come from
        // the tap.
        setUsageAccess(AppOpsManager.MODE_IGNORED);
        install("com.alpha", "Alpha");
        watch("com.alpha", 0);
        ActivityController<UsageStatsActivity> controller = Robolectric.buildActivity(UsageStatsActivity.class).setup();
        ListView list = controller.get().findViewById(R.id.app_usage_list);
        long before = System.currentTimeMillis();

        // The tap should start com.alpha.Main and record one launch stamped no earlier than
        // before.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(new ComponentName("com.alpha", "com.alpha.Main"), started.getComponent());
        AppUsage usage = new UsageDatabase(app).find("com.alpha");
        assertEquals(1, usage.getLaunchCount());
        assertTrue(usage.getLastLaunchTime() >= before);
        // After a pause and resume the row must show the new count of 1.
        controller.pause().resume();
        assertEquals("1", text(list.getAdapter().getView(0, null, list), R.id.launch_count).getText().toString());
    }

    @Test
    public void addDialogFiltersInstalledAppsAndKeepsTheCheckedOnes() {
        install("com.alpha", "Alpha");
        install("com.beta", "Beta");
        UsageStatsActivity main = Robolectric.buildActivity(UsageStatsActivity.class).setup().get();

        // Opens the add dialog from the menu; typing filters the installed apps by name.
        shadowOf(main).clickMenuItem(R.id.add);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.app_name)).setText("alp");
        // Advancing the main looper by 400 ms lets the filter's posted work run before the grid is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        GridView grid = dialog.findViewById(R.id.app_grid);
        assertEquals(1, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals("Alpha", text(cell, R.id.app_name).getText().toString());
        // Alpha is checked here; after filtering to bet, Beta shows unchecked while Alpha's check
        // is kept, and Alpha is the only app saved.
        cell.performClick();
        assertEquals(View.VISIBLE, cell.findViewById(R.id.check).getVisibility());
        ((EditText) dialog.findViewById(R.id.app_name)).setText("bet");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.GONE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.check).getVisibility());
        dialog.findViewById(R.id.add_action).performClick();

        assertFalse(dialog.isShowing());
        assertEquals(new HashSet<>(Arrays.asList("com.alpha")), watched());
        assertEquals(1, ((ListView) main.findViewById(R.id.app_usage_list)).getAdapter().getCount());
        // The saved set must be a new one; the shared default stays empty.
        assertTrue(StatisticService.DEFAULT_WATCHED_APPS.isEmpty());

        shadowOf(main).clickMenuItem(R.id.add);
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.app_name)).setText("bet");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        grid = dialog.findViewById(R.id.app_grid);
        grid.getAdapter().getView(0, null, grid).performClick();
        // Beta is checked but the dialog is cancelled, so the watched set stays as it was.
        dialog.findViewById(R.id.cancel_action).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(new HashSet<>(Arrays.asList("com.alpha")), watched());
    }

    @Test
    public void clearEmptiesDatabaseWatchedSetAndListOnlyWhenConfirmed() {
        install("com.alpha", "Alpha");
        watch("com.alpha", 2);
        UsageStatsActivity main = Robolectric.buildActivity(UsageStatsActivity.class).setup().get();
        ListView list = main.findViewById(R.id.app_usage_list);

        shadowOf(main).clickMenuItem(R.id.clear);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, new UsageDatabase(app).find("com.alpha").getLaunchCount());
        assertEquals(1, list.getAdapter().getCount());

        shadowOf(main).clickMenuItem(R.id.clear);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(new UsageDatabase(app).find("com.alpha"));
        assertNull(watched());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void usageAccessDialogOpensItsSettingsOnlyWhereAccessIsMissing() {
        // A fake settings activity for the usage access action makes
        // StatisticService.isUsageAccessSupported true, so only the access state decides whether
        // the prompt shows.
        ComponentName settings = new ComponentName("com.android.settings", "com.android.settings.UsageAccess");
        IntentFilter filter = new IntentFilter(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(settings);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(settings, filter);

        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        Dialog before = ShadowDialog.getLatestDialog();
        Robolectric.buildActivity(UsageStatsActivity.class).setup();
        // With access allowed no new dialog appears, so the latest dialog is still the same object
        // as before.
        assertSame(before, ShadowDialog.getLatestDialog());

        setUsageAccess(AppOpsManager.MODE_IGNORED);
        UsageStatsActivity main = Robolectric.buildActivity(UsageStatsActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void serviceCountsEachForegroundMoveOfWatchedAppsOnceAndShowsItsNotification() throws Exception {
        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        watch("com.alpha", 0);
        UsageStatsManager usage = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        long time = System.currentTimeMillis() - 5000;
        // Of these three events only the first counts: the second is a background move and
        // com.beta is not watched. All three lie within the first read's span, which runs from 0
        // to now.
        shadowOf(usage).addEvent("com.alpha", time, UsageEvents.Event.MOVE_TO_FOREGROUND);
        shadowOf(usage).addEvent("com.alpha", time + 1, UsageEvents.Event.MOVE_TO_BACKGROUND);
        shadowOf(usage).addEvent("com.beta", time + 2, UsageEvents.Event.MOVE_TO_FOREGROUND);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // create runs the first read at once, so the counts are ready without advancing the
        // looper.
        ServiceController<StatisticService> service = Robolectric.buildService(StatisticService.class).create();

        UsageDatabase db = new UsageDatabase(app);
        assertEquals(1, db.find("com.alpha").getLaunchCount());
        assertEquals(time, db.find("com.alpha").getLastLaunchTime());
        assertNull(db.find("com.beta"));
        assertNotNull(shadowOf(notifications).getNotification(1002));

        // This new event is later than the first read's end, so it falls in the next span while
        // the old events do not, giving exactly one more launch.
        shadowOf(usage).addEvent("com.alpha", System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
        Thread.sleep(2); // the next read ends after this event
        // Advancing a minute runs the reader that was reposted with READ_INTERVAL.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(2, db.find("com.alpha").getLaunchCount());

        service.destroy();
        // Destroying the service removes the reader and the notification with id 1002.
        assertNull(shadowOf(notifications).getNotification(1002));
    }
}
