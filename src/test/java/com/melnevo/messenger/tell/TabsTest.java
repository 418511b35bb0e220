/*
 * Robolectric tests of the three tab screens. Each screen highlights its own tab and opens the
 * others, the free app grid leads to a store page, and the settings tab shows the app's name and
 * version.
 */
package com.melnevo.messenger.tell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pl.valmedex.AddWatchedAppAdapter;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {
    /**
     * The text color a screen's own tab must have, compared against getCurrentTextColor.
     */
    private static final int HIGHLIGHT = -15558949;

    /**
     * Checks that a tap starts the target screen and finishes the current one, so tabs replace
     * screens rather than stacking them.
     */
    private static void assertTabOpens(Activity from, int tab, Class<?> to) {
        from.findViewById(tab).performClick();
        assertEquals(to.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
        assertTrue(from.isFinishing());
    }

    @Test
    public void eachTabOpensItsScreenWhichHighlightsItAndIgnoresItsOwnTab() {
        Activity main = Robolectric.buildActivity(UsageStatsActivity.class).setup().get();
        assertEquals(HIGHLIGHT, ((TextView) main.findViewById(R.id.statistic)).getCurrentTextColor());
        // Tapping the current tab starts nothing and leaves the screen open.
        main.findViewById(R.id.statistic).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
        assertTabOpens(main, R.id.free_app, PluFreeAppNaviActivity.class);

        Activity freeApps = Robolectric.buildActivity(PluFreeAppNaviActivity.class).setup().get();
        assertEquals(HIGHLIGHT, ((TextView) freeApps.findViewById(R.id.free_app)).getCurrentTextColor());
        assertTabOpens(freeApps, R.id.settings, AboutUsActivity.class);

        Activity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals(HIGHLIGHT, ((TextView) about.findViewById(R.id.settings)).getCurrentTextColor());
        assertTabOpens(about, R.id.statistic, UsageStatsActivity.class);
    }

    @Test
    public void freeAppGridOpensTheAppPageWithItsStoreButton() {
        Activity freeApps = Robolectric.buildActivity(PluFreeAppNaviActivity.class).setup().get();
        GridView grid = freeApps.findViewById(R.id.app_grid);
        // The grid has 48 cells, and index 47 is the last one.
        assertEquals(48, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(47, null, grid);
        assertNotNull(((ImageView) cell.findViewById(R.id.logo)).getDrawable());
        cell.performClick();

        Intent page = shadowOf(freeApps).getNextStartedActivity();
        // The intent from the cell tap is fed straight into the page, so its extras must carry the
        // logo, name and package at index 47 of the adapter's arrays.
        Activity app = Robolectric.buildActivity(PluFreeAppActivity.class, page).setup().get();
        assertEquals(AddWatchedAppAdapter.logoResIds[47],
                shadowOf(((ImageView) app.findViewById(R.id.logo)).getDrawable()).getCreatedFromResId());
        assertEquals(AddWatchedAppAdapter.appNames[47], ((TextView) app.findViewById(R.id.app_name)).getText().toString());
        app.findViewById(R.id.open).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + AddWatchedAppAdapter.packageNames[47], store.getDataString());
    }

    @Test
    public void settingsTabShowsTheAppNameAndVersion() {
        Activity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // The label App Usage, a space, then the version name 1.0.
        assertEquals("App Usage 1.0", ((TextView) about.findViewById(R.id.about)).getText().toString());
    }
}
