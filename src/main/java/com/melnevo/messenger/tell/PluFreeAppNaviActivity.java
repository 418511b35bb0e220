/*
 * Fills the grid from AddWatchedAppAdapter and sets up the tab bar; TabsTest shows the grid holds
 * 48 apps and that a tapped cell opens PluFreeAppActivity for that app.
 */
package com.melnevo.messenger.tell;

import android.os.Bundle;
import android.widget.GridView;

import pl.valmedex.AddWatchedAppAdapter;

/**
 * The free_app tab: the grid of free apps.
 */
public class PluFreeAppNaviActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_app);
        ((GridView) findViewById(R.id.app_grid)).setAdapter(new AddWatchedAppAdapter());
        UsageStatsActivity.setupNavigationButtons(this);
    }
}
