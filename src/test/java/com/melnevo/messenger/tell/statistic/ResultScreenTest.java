/*
 * Robolectric tests of StatisticResultActivity: what opens it, when it finishes itself at create,
 * and its list of ad slot, chart and app rows. They also cover the chart's arcs and angles,
 * navigation back to the main screen and the analytics log. The tests reuse MainScreenTest's
 * install and watch, and drive the show rules through AdPrefs, the keyguard and AppState.
 */
package com.melnevo.messenger.tell.statistic;

import static com.melnevo.messenger.tell.MainScreenTest.install;
import static com.melnevo.messenger.tell.MainScreenTest.watch;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melnevo.messenger.tell.AppState;
import com.melnevo.messenger.tell.R;
import com.melnevo.messenger.tell.UsageStatsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLog;

import pl.valmedex.AdPrefs;

@RunWith(RobolectricTestRunner.class)
public class ResultScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * AppState.isActive is static, so it is reset before each test to start with no screen in
     * front.
     */
    @Before
    public void noScreenInFront() {
        AppState.isActive = false;
    }

    /**
     * Only create runs, so the finish decision made there can be read from isFinishing.
     */
    private StatisticResultActivity open(int sourceType) {
        Intent intent = new Intent(app, StatisticResultActivity.class).putExtra("", sourceType);
        return Robolectric.buildActivity(StatisticResultActivity.class, intent).create().get();
    }

    private void assertStarted(Intent intent, int sourceType) {
        assertEquals(StatisticResultActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(sourceType, intent.getIntExtra("", 0));
    }

    @Test
    public void unlockAndPackageChangeOpenTheResultScreen() {
        UsageStatsActivity main = Robolectric.buildActivity(UsageStatsActivity.class).setup().get();
        // The main screen's own started activity is taken off the queue, so the next one read
        // comes from the broadcasts.
        shadowOf(main).getNextStartedActivity();

        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        // An unlock opens the screen with source type 48, and a package change opens it with 50.
        assertStarted(shadowOf(app).getNextStartedActivity(), 48);

        // Robolectric registers a manifest receiver's actions alone, so the broadcast carries no package: data here
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED));
        shadowOf(Looper.getMainLooper()).idle();
        assertStarted(shadowOf(app).getNextStartedActivity(), 50);
    }

    @Test
    public void showsOnlyTenSecondsAfterItLastShowedUnlockedAndWithNoScreenInFront() {
        // The first open shows and records its time; a second open right after falls within ten
        // seconds and finishes.
        assertFalse(open(48).isFinishing());
        assertTrue(open(48).isFinishing());

        // Ten seconds ago is old enough, but a locked keyguard still makes the screen finish.
        AdPrefs.setLastShowTime(app, System.currentTimeMillis() - 10_000);
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        assertTrue(open(48).isFinishing());
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(false);

        // A screen in front also makes it finish; with nothing in front it shows again, here for
        // source 50. The earlier finished opens did not move the stored show time.
        AppState.isActive = true;
        assertTrue(open(48).isFinishing());
        AppState.isActive = false;
        assertFalse(open(50).isFinishing());
    }

    @Test
    public void showsAdSlotChartAndWatchedAppsMostLaunchedFirstUnderItsTitle() {
        install("com.alpha", "Alpha");
        install("com.beta", "Beta");
        // Watching com.gone, which is not installed, must add no row: the four items are the type
        // 0 slot, the type 1 chart, then Beta with 3 and Alpha with 1.
        watch("com.alpha", 1, "com.beta", 3, "com.gone", 5);
        StatisticResultActivity result = Robolectric.buildActivity(StatisticResultActivity.class).setup().get();
        // Lets work posted to the main looper finish before the adapter is read.
        shadowOf(Looper.getMainLooper()).idle();

        ActionBar actionBar = result.getSupportActionBar();
        assertEquals("Usage statistics", actionBar.getTitle().toString());
        assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        RecyclerView list = result.findViewById(R.id.recyclerView);
        RecyclerView.Adapter adapter = list.getAdapter();
        assertEquals(4, adapter.getItemCount());
        assertEquals(0, adapter.getItemViewType(0));
        assertEquals(1, adapter.getItemViewType(1));
        assertTrue(adapter.createViewHolder(list, 1).itemView instanceof Chart);
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, 2);
        adapter.bindViewHolder(row, 2);
        assertEquals("Beta", ((TextView) row.itemView.findViewById(R.id.app_name)).getText().toString());
        assertEquals("3", ((TextView) row.itemView.findViewById(R.id.launch_count)).getText().toString());
        adapter.bindViewHolder(row, 3);
        assertEquals("Alpha", ((TextView) row.itemView.findViewById(R.id.app_name)).getText().toString());
    }

    @Test
    public void chartDrawsAnArcPerAppAndTheTotalInTheMiddle() {
        install("com.alpha", "Alpha");
        install("com.beta", "Beta");
        StatisticResultActivity result = Robolectric.buildActivity(StatisticResultActivity.class).setup().get();
        View chart = result.getLayoutInflater().inflate(R.layout.item_app_result_chart, null);
        chart.measure(View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 240, 240);

        Canvas canvas = new Canvas(Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        ShadowCanvas shadow = shadowOf(canvas);
        // With nothing watched, the chart draws no arcs and a total of 0.
        assertEquals(0, shadow.getArcPaintHistoryCount());
        assertEquals("0", shadow.getDrawnTextEvent(0).text);

        // The chart, already laid out, picks up the new counts on its next draw: Beta's 3 of 4
        // launches sweep 270 degrees first, Alpha's 1 of 4 sweep 90, and the center shows 4.
        watch("com.alpha", 1, "com.beta", 3);
        canvas = new Canvas(Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        shadow = shadowOf(canvas);
        assertEquals(2, shadow.getArcPaintHistoryCount());
        assertEquals(270f, shadow.getDrawnArc(0).sweepAngle, 0f);
        assertEquals(90f, shadow.getDrawnArc(1).sweepAngle, 0f);
        assertEquals("4", shadow.getDrawnTextEvent(0).text);

        // each redraw starts the white separators afresh: one wedge of four corners
        canvas = new Canvas(Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        assertEquals(4, shadowOf(shadowOf(canvas).getDrawnPath(0)).getPoints().size());

        // Both code constructors must also give a working chart that draws the same two arcs.
        for (Chart madeInCode : new Chart[]{new Chart(result), new Chart(result, null, 0)}) {
            madeInCode.measure(View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY));
            madeInCode.layout(0, 0, 240, 240);
            canvas = new Canvas(Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888));
            madeInCode.draw(canvas);
            assertEquals(2, shadowOf(canvas).getArcPaintHistoryCount());
        }
    }

    @Test
    public void launchAnglesShareTheCircleByLaunchesAndAreZeroWithoutLaunches() {
        install("com.alpha", "Alpha");
        install("com.beta", "Beta");
        watch("com.alpha", 0, "com.beta", 0);
        // With a total of 0 launches, each angle is 0.
        assertArrayEquals(new float[]{0f, 0f}, AppUsageStats.getLaunchAngles(app), 0f);
        watch("com.alpha", 1, "com.beta", 2);
        // Counts of 1 and 2 give 360 × 1/3 = 120 and 360 × 2/3 = 240, listed most launched first.
        assertArrayEquals(new float[]{240f, 120f}, AppUsageStats.getLaunchAngles(app), 0f);

        Object[] sevenOnce = new Object[14];
        for (int i = 0; i < 7; i++) {
            install("com.app" + i, "App " + i);
            sevenOnce[2 * i] = "com.app" + i;
            sevenOnce[2 * i + 1] = 1;
        }
        // Replaces the watched set with seven apps of one launch each; 360/7 is not exact in
        // float, so the sum is checked within 0.01.
        watch(sevenOnce);
        float sum = 0;
        for (float angle : AppUsageStats.getLaunchAngles(app)) sum += angle;
        assertEquals(360f, sum, 0.01f);
    }

    @Test
    public void backAndUpOpenTheMainScreen() {
        StatisticResultActivity result = Robolectric.buildActivity(StatisticResultActivity.class).setup().get();
        // Back must start the main screen.
        result.onBackPressed();
        assertEquals(UsageStatsActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());

        // Clears both conditions that the create step checks, so the second screen shows instead
        // of finishing at once.
        AdPrefs.setLastShowTime(app, 0);
        AppState.isActive = false;
        result = Robolectric.buildActivity(StatisticResultActivity.class).setup().get();
        shadowOf(result).clickMenuItem(android.R.id.home);
        assertEquals(UsageStatsActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
        assertTrue(result.isFinishing());
    }

    @Test
    public void showingSendsTheAnalyticsEvent() {
        open(48);
        // The first line logged under that tag must begin with the activity's simple name followed
        // by a space.
        assertTrue(ShadowLog.getLogsForTag("MobclickAgent").get(0).msg.startsWith("StatisticResultActivity "));
    }
}
