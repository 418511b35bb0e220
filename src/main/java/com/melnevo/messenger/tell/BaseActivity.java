/*
 * Every screen extending this sets the shared flag on resume and clears it on pause; when moving
 * between two such screens, the old one pauses before the new one resumes, so the flag ends true.
 */
package com.melnevo.messenger.tell;

import android.support.v7.app.AppCompatActivity;

/**
 * Keeps AppState.isActive true while one of the app's screens is resumed.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onResume() {
        super.onResume();
        AppState.isActive = true;
    }

    @Override
    protected void onPause() {
        AppState.isActive = false;
        super.onPause();
    }
}
