/*
 * Opens UsageStatsActivity and finishes at once, showing no layout.
 */
package com.melnevo.messenger.tell;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher: opens the main screen.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, UsageStatsActivity.class));
        // Finishing keeps back on the main screen from returning here.
        finish();
    }
}
