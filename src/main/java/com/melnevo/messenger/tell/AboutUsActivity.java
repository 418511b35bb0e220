/*
 * Shows the app's label followed by its installed version name, then sets up the shared tab bar
 * once the layout is in place.
 */
package com.melnevo.messenger.tell;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The settings tab: the app's name and version.
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Stays empty when the package lookup fails, so the text is then just the label and a
        // trailing space; TabsTest expects "App Usage 1.0".
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.about)).setText(getString(R.string.app_name) + " " + version);
        UsageStatsActivity.setupNavigationButtons(this);
    }
}
