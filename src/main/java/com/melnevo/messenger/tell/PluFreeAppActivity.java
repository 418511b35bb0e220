/*
 * start packs the package name, display name and logo resource into the intent, and onCreate reads
 * them back to fill the logo and name. The open button builds a store URI from the package name.
 */
package com.melnevo.messenger.tell;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One free app: its logo, its name and a button that opens its store page.
 */
public class PluFreeAppActivity extends BaseActivity {
    /**
     * Extra keys shared by start and onCreate; both sides must use the same strings.
     */
    private static final String EXTRA_PACKAGE_NAME = "package_name";
    private static final String EXTRA_APP_NAME = "app_name";
    private static final String EXTRA_LOGO = "logo";

    public static void start(Context context, String packageName, String appName, int logoResId, int type) {
        context.startActivity(new Intent(context, PluFreeAppActivity.class)
                .putExtra(EXTRA_PACKAGE_NAME, packageName)
                .putExtra(EXTRA_APP_NAME, appName)
                .putExtra(EXTRA_LOGO, logoResId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_app_detail);
        final Intent intent = getIntent();
        ((ImageView) findViewById(R.id.logo)).setImageResource(intent.getIntExtra(EXTRA_LOGO, 0));
        ((TextView) findViewById(R.id.app_name)).setText(intent.getStringExtra(EXTRA_APP_NAME));
        findViewById(R.id.open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + intent.getStringExtra(EXTRA_PACKAGE_NAME))));
            }
        });
    }
}
