/*
 * Shows a usage statistics screen as a list: an ad row, the chart row, then one row per tracked
 * installed app in the order AppUsageStats returns. onCreate marks ad states for one of two slot
 * pairs chosen by sourceType. It builds the screen only if at least 10 seconds have passed since
 * the last stored show time, the lock is not on and AppState.isActive is false; otherwise it
 * finishes at once. Leaving by up or back opens UsageStatsActivity and requests a full-screen ad
 * for the pair's second slot, and onDestroy marks the first slot as shown.
 */
package com.melnevo.messenger.tell.statistic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.plus.mess.mobile.ggao.LocInfoBean;
import com.plus.mess.mobile.ggao.services.PlusAdHuanService;
import com.plus.mess.mobile.lock.LockState;
import com.melnevo.messenger.tell.AppState;
import com.melnevo.messenger.tell.BaseActivity;
import com.melnevo.messenger.tell.UsageStatsActivity;
import com.melnevo.messenger.tell.R;
import com.melnevo.messenger.tell.StringTable;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import pl.valmedex.AdLoader;
import pl.valmedex.AdPrefs;
import pl.valmedex.AppUsage;

public class StatisticResultActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private PackageManager packageManager;

    /**
     * 48 selects slots 48 and 49; any other value selects 50 and 51.
     */
    private int sourceType = 48;

    /**
     * FLAG_ACTIVITY_NEW_TASK is added because Android refuses startActivity from a non-Activity
     * context without it.
     */
    public static void start(Context context, int sourceType) {
        Intent starter = new Intent(context, StatisticResultActivity.class);
        starter.putExtra(StringTable.decode(""), sourceType);
        if (!(context instanceof Activity)) {
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Falls back to 48 when the intent carries no such extra.
        sourceType = getIntent().getIntExtra(StringTable.decode(""), 48);

        if (sourceType == 48) {
            PlusAdHuanService.setAdState(1, 48);
            PlusAdHuanService.setAdState(1, 49);
        } else {
            PlusAdHuanService.setAdState(1, 50);
            PlusAdHuanService.setAdState(1, 51);
        }

        // All three conditions must hold. Example: a last show time 9,999 ms ago fails the 10 *
        // 1000 check, and the activity finishes.
        if (System.currentTimeMillis() - AdPrefs.getLastShowTime(getApplicationContext()) >= 10 * 1000
                && !LockState.isLocked(getApplicationContext())
                && !AppState.isActive) {
            // Stamped before the screen is built, so opening it again within 10 seconds finishes
            // immediately.
            AdPrefs.setLastShowTime(getApplicationContext(), System.currentTimeMillis());

            AdPrefs.setLastAdTime(getApplicationContext(), System.currentTimeMillis());

            setContentView(R.layout.activity_statistic_result);
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.usage_statistics);

            packageManager = getPackageManager();

            recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

            // Posting defers filling the list until after onCreate returns, on a later turn of the
            // main thread's message loop.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    populateList();
                }
            });


            // Sends an analytics event carrying a location string and a value chosen by
            // sourceType.
            LocInfoBean locInfoBean = new LocInfoBean(this);
            Map<String, String> map = new HashMap<>();
            map.put(StringTable.decode(""), locInfoBean.getLocInfo());
            map.put(StringTable.decode(""), sourceType == 48 ? StringTable.decode("") : StringTable.decode(""));
            MobclickAgent.onEvent(this, StringTable.decode("") + getClass().getSimpleName() + StringTable.decode(""), map);

        } else {
            // Finishes without setting a layout, so recyclerView stays null.
            finish();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up opens UsageStatsActivity explicitly instead of the parent activity. refreshAd
                // runs after finish and uses the application context.
                startActivity(new Intent(this, UsageStatsActivity.class));
                finish();

                refreshAd();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Started before super.onBackPressed finishes this activity, so the statistics screen
        // replaces this one.
        startActivity(new Intent(this, UsageStatsActivity.class));
        super.onBackPressed();

        refreshAd();
    }

    /**
     * The app list is read once here; the adapter keeps this snapshot and does not see later
     * changes.
     */
    private void populateList() {
        // fetch all apps usage stats
        final ArrayList<AppUsage> apps = AppUsageStats.getUsageList(getApplicationContext());

        if (recyclerView != null) {
            recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    // initialize the view holders with layout
                    if (viewType == 0) {
                        // Gets sourceType so the holder can choose its ad slot.
                        return new AdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_result_ad, parent, false), sourceType);
                    } else if (viewType == 1) {
                        return new ChartViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_result_chart, parent, false));
                    }

                    // Every view type other than 0 and 1 uses the app usage row.
                    return new UsageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_result_usage, parent, false), packageManager);
                }

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                    // Show the Ad at the first position
                    // Show the Chart at the second position
                    // Render the apps usage list from third position onwards
                    switch (getItemViewType(position)) {
                        // showAd runs on every bind of position 0, including rebinds after
                        // scrolling.
                        case 0:
                            ((AdViewHolder) holder).showAd();
                            break;
                        // The chart row needs no binding because its layout contains the view that
                        // draws itself.
                        case 1:
                            break;
                        default:
                            ((UsageViewHolder) holder).bind(apps.get(position - 2));
                            break;
                    }
                }

                @Override
                public int getItemCount() {
                    // The two extra rows are the ad and the chart, so with no apps the list still
                    // shows both.
                    return apps.size() + 2;
                }

                @Override
                public int getItemViewType(int position) {
                    // value 0 represents the ad view
                    // 1 for chart view and remaining for app usage view
                    int viewType = 2;
                    if (position == 0) {
                        viewType = 0;
                    } else if (position == 1) {
                        viewType = 1;
                    }

                    return viewType;
                }
            });
        }
    }

    /**
     * Shows one app's label, icon and launch count, looked up through the PackageManager it was
     * given.
     */
    static public class UsageViewHolder extends RecyclerView.ViewHolder {

        View rootView;
        ImageView logo;
        TextView appName;
        TextView launchCount;

        private final PackageManager packageManager;

        public UsageViewHolder(View itemView, PackageManager packageManager) {
            super(itemView);

            rootView = itemView;
            logo = (ImageView) rootView.findViewById(R.id.logo);
            appName = (TextView) rootView.findViewById(R.id.app_name);
            launchCount = (TextView) rootView.findViewById(R.id.launch_count);

            this.packageManager = packageManager;
        }

        void bind(AppUsage app) {
            // fetch the application information
            try {
                // If the package can't be found, the name and icon are not set, but the launch
                // count below is still shown.
                ApplicationInfo ai = packageManager.getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);

                // show the app name and app icon
                appName.setText(packageManager.getApplicationLabel(ai));
                Drawable appIcon = packageManager.getApplicationIcon(ai);
                logo.setImageDrawable(appIcon);

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // Show the launch count of this app
            launchCount.setText(app.getLaunchCount() + "");

        }
    }

    /**
     * Holds nothing: the chart row's layout draws itself.
     */
    public static class ChartViewHolder extends RecyclerView.ViewHolder {

        public ChartViewHolder(View itemView) {
            super(itemView);

        }
    }

    /**
     * adType is the activity's sourceType: 48 uses slot 48, any other value uses slot 50.
     */
    public static class AdViewHolder extends RecyclerView.ViewHolder {

        private final FrameLayout adContainer;
        private final int adType;

        public AdViewHolder(View itemView, int adType) {
            super(itemView);
            adContainer = (FrameLayout) itemView.findViewById(R.id.ad_container);
            this.adType = adType;
        }

        public void showAd() {
            if (adType == 48) {
                PlusAdHuanService.showAd(48, adContainer);
            } else {
                PlusAdHuanService.showAd(50, adContainer);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Marks the first slot of the chosen pair as shown, whether or not the screen was built.
     */
    @Override
    protected void onDestroy() {
        if (sourceType == 48) {
            PlusAdHuanService.setAdShown(true, 48);
        } else {
            PlusAdHuanService.setAdShown(true, 50);
        }
        super.onDestroy();
    }

    /**
     * Requests the full-screen ad for the pair's second slot (49 or 51); only when it finishes is
     * that slot marked shown and its state set back to 1.
     */
    private void refreshAd() {
        if (sourceType == 48) {
            PlusAdHuanService.showFullScreenAd(49, getApplicationContext(), new AdLoader.Listener() {
                @Override
                public void onFinished() {
                    PlusAdHuanService.setAdShown(true, 49);
                    PlusAdHuanService.setAdState(1, 49);
                }
            });
        } else {
            PlusAdHuanService.showFullScreenAd(51, getApplicationContext(), new AdLoader.Listener() {
                @Override
                public void onFinished() {
                    PlusAdHuanService.setAdShown(true, 51);
                    PlusAdHuanService.setAdState(1, 51);
                }
            });
        }
    }
}
