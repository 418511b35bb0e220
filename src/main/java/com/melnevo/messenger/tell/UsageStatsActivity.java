/*
 * Shows how often a set of watched apps has been launched, as a list sorted by launch count with
 * each app's share, last launch time and icon. The watched package set lives in default
 * SharedPreferences under StatisticService.KEY_WATCHED_APPS. refreshUsageList rebuilds usageList
 * and totalLaunches from that set and UsageDatabase on every resume and after each change to the
 * set, and AppUsageAdapter and its view holder read both fields when rows bind. The options menu
 * either clears stored data or opens a searchable grid for adding installed apps to the set.
 * Tapping a row first asks PlusAdHuanService to show an ad and launches the app when the ad
 * completes, or at once when no ad is shown; static helpers post an ongoing notification and wire
 * a tab bar shared with other activities.
 */
package com.melnevo.messenger.tell;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.plus.mess.mobile.ggao.AdSettings;
import com.plus.mess.mobile.ggao.receivers.PlAppChanRe;
import com.plus.mess.mobile.ggao.services.PlusAdHuanService;
import com.plus.mess.mobile.lock.LockHelper;
import com.melnevo.messenger.tell.statistic.StatisticResultActivity;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import pl.valmedex.AdLoader;
import pl.valmedex.AdManager;
import pl.valmedex.AppUsage;

/**
 * An activity to display application usage stats
 */
public class UsageStatsActivity extends BaseActivity {
    static {
        // Runs once, when the class is first loaded, and registers a process-wide LockHelper
        // listener. From then on each callback opens StatisticResultActivity with code 48, using
        // whatever context LockHelper passes in.
        LockHelper.setListener(new LockHelper.Listener() {
            @Override
            public void onAction(Context ctx) {
                StatisticResultActivity.start(ctx, 48);
            }
        });
    }

    public static final String DEFAULT_TEXT = StringTable.decode("");

    public static void showUsageNotification(Context context, boolean mayAddFront) {
        // The PendingIntent to launch our activity if the user selects
        // this notification

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        // Ongoing makes the notification impossible to swipe away, so it only disappears through a
        // tap (auto-cancel below) or cancelUsageNotification.
        builder.setOngoing(true);
        builder.setWhen(0);
        builder.setContentTitle(context.getString(R.string.notifi_start_messenger_title));
        builder.setContentText(context.getString(R.string.notifi_start_messenger_content));

        // FLAG_ONE_SHOT lets this PendingIntent be sent a single time; request code 1003 separates
        // it from other activity PendingIntents this app may create for SplashActivity.
        PendingIntent contentIntent = PendingIntent.getActivity(context,
                1003, new Intent(context, SplashActivity.class),
                PendingIntent.FLAG_ONE_SHOT);
        builder.setContentIntent(contentIntent);

        // The cast requires the launcher mipmap to load as a BitmapDrawable; any other drawable
        // type makes this line throw ClassCastException before anything is posted.
        builder.setLargeIcon(((BitmapDrawable)context.getResources().getDrawable(R.mipmap.ic_launcher)).getBitmap());
        builder.setSmallIcon(R.mipmap.ic_launcher);

        Notification notify = builder.build();

        // FLAG_AUTO_CANCEL is OR-ed into the built notification's flags, so tapping it removes the
        // notification even though it is ongoing.
        notify.flags |= Notification.FLAG_AUTO_CANCEL;

        // Send the notification.
        NotificationManager manager = (NotificationManager) context.
                getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 1002 is the only link to cancelUsageNotification, which cancels by the same id, so
        // the two values must stay equal; posting again replaces the existing notification instead
        // of adding a second one.
        manager.notify(1002, notify);
    }

    public static void cancelUsageNotification(Context context, boolean mayAddFront ) {
        NotificationManager manager = (NotificationManager) context.
                getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(1002);
    }

    private String tag = UsageStatsActivity.class.getSimpleName();
    /**
     * refreshUsageList replaces this list with a new one on each call. The adapter reads the field
     * itself, not a saved copy, so reassigning it and then calling notifyDataSetChanged is enough
     * to show the new data.
     */
    private ArrayList<AppUsage> usageList = new ArrayList<>();
    /**
     * Formats each row's last-launch timestamp; the pattern string comes from StringTable.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat(StringTable.decode(""));
    PackageManager packageManager;
    private AppUsageAdapter listAdapter;
    /**
     * Sum of the launch counts of the apps currently listed. It is the denominator of every row's
     * percentage, and zero switches rows to a fixed text instead.
     */
    private int totalLaunches;
    /**
     * Latest text in the add-app search box, written by the TextWatcher and read by the delayed
     * filter runnable when it runs.
     */
    private String filterText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be set before setupAppUsageList and the first refresh, because row binding, the add
        // dialog and refreshUsageList all use this field.
        packageManager = getPackageManager();
        // A failure to start StatisticService is only logged. The finally block still calls
        // prepareAd(1, 8), so the ad used by row taps is prepared either way.
        try {
            startService( new Intent( this, StatisticService.class ) ) ;
        } catch( Exception e ) {
            e.printStackTrace();
        }
        finally {
            PlusAdHuanService.prepareAd(1, 8);
        }

        setContentView(R.layout.activity_main);
        // Creates listAdapter. This must happen before onResume, because refreshUsageList ends
        // with listAdapter.notifyDataSetChanged().
        setupAppUsageList(true);

        // On Lollipop and later, shows the usage-access dialog when the device supports usage
        // access and this app has not been granted it yet.
        promptUsageAccess(StringTable.decode(""));

        // PlAppChanRe receives a handler that holds this activity only weakly, so its messages
        // cannot keep a finished activity alive.
        PlAppChanRe.setHandler(new ContextHandler(this));

        applyTabColors(this, findViewById(R.id.statistic), StringTable.decode(""));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rebuilding on every resume means launches recorded while the user was away, and apps
        // uninstalled in the meantime, show up as soon as the activity returns.
        refreshUsageList(3);

        showAdIfAllowed(StringTable.decode(""));
    }

    /**
     * Holds its context through a WeakReference, so the activity can be garbage-collected while
     * PlAppChanRe still holds this handler. Messages that arrive after that are dropped.
     */
    private static class ContextHandler extends Handler {
        WeakReference<Context> contextRef;

        public ContextHandler(Context context) {
            contextRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            Context context = contextRef.get();
            if (context == null) return;

            switch (msg.what) {
                // Only what == 8193 does anything: it opens StatisticResultActivity with code 50.
                // Every other message is ignored.
                case 8193:
                    StatisticResultActivity.start(context, 50);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.statistic_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both handled items still fall through to the superclass call, so the return value always
        // comes from super.
        switch (item.getItemId()) {
            case R.id.clear:
                // Asks for confirmation first. Only the positive button deletes anything; the
                // negative button just closes the dialog.
                new AlertDialog.Builder(this)
                        .setPositiveButton(StringTable.decode(""),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Wipes the stored launch records and removes the saved
                                        // watched set. The next refresh therefore falls back to
                                        // StatisticService.DEFAULT_WATCHED_APPS, with every count
                                        // at zero.
                                        new UsageDatabase(UsageStatsActivity.this).clear();

                                        PreferenceManager.getDefaultSharedPreferences(UsageStatsActivity
                                                .this).edit().remove(StatisticService.KEY_WATCHED_APPS).apply();
                                        refreshUsageList(1);
                                    }
                                })
                        .setNegativeButton(StringTable.decode(""),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                        .setTitle(StringTable.decode(""))
                        .setMessage(StringTable.decode(""))
                        .create()
                        .show();
                break;
            case R.id.add:
                showAddAppDialog(1);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a dialog with a search box over a three-column grid of installed applications.
     * Tapping a cell toggles it in selected, and Add merges the selection into the stored watched
     * set. The installed list is fetched once per dialog. filtered starts empty, so the grid stays
     * hidden until the user types. synchronized holds this activity's monitor only while the
     * dialog is built, not while it stays open.
     */
    synchronized
    private void showAddAppDialog(int type) {
        final List<ApplicationInfo> installedApplications = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
        final List<ApplicationInfo> filtered = new ArrayList<>();
        final List<ApplicationInfo> selected = new ArrayList<>();
        final Dialog dialog = new Dialog(this);
        final View view = LayoutInflater.from(this).inflate(R.layout.pop_add_watched_app, null, false);
        dialog.setContentView(view);
        EditText text = (EditText) view.findViewById(R.id.app_name);
        final GridView grid = (GridView) view.findViewById(R.id.app_grid);
        view.findViewById(R.id.cancel_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.add_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the stored set into a new HashSet before adding to it, because a set
                // returned by getStringSet must not be changed in place. Existing entries are kept
                // and duplicates collapse: stored {a, b} plus selected b and c becomes {a, b, c}.
                Set<String> stringSet = new HashSet<>(PreferenceManager.getDefaultSharedPreferences(v.getContext()).getStringSet(StatisticService.KEY_WATCHED_APPS, StatisticService.DEFAULT_WATCHED_APPS));
                for (ApplicationInfo info : selected) {
                    stringSet.add(info.packageName);
                }
                PreferenceManager.getDefaultSharedPreferences(v.getContext()).edit().putStringSet(StatisticService.KEY_WATCHED_APPS, stringSet).apply();

                dialog.dismiss();
                // Refreshes the main list at once, so newly added apps appear, with zero launches
                // if UsageDatabase has no record for them.
                refreshUsageList(2);
            }
        });

        BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                // getCount also hides the grid when nothing matches. This works because the grid
                // asks for the count after each notifyDataSetChanged.
                if (filtered.size() == 0) {
                    grid.setVisibility(View.GONE);
                } else {
                    grid.setVisibility(View.VISIBLE);
                }
                return filtered.size();
            }

            @Override
            public Object getItem(int position) {
                return filtered.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_watched_app, parent, false);
                }
                final View view = convertView;
                ImageView logo = (ImageView) view.findViewById(R.id.logo);
                TextView label = (TextView) view.findViewById(R.id.app_name);
                final ImageView check = (ImageView) view.findViewById(R.id.check);
                logo.setImageDrawable(packageManager.getApplicationIcon(filtered.get(position)));
                label.setText(packageManager.getApplicationLabel(filtered.get(position)));
                // Recomputes the tick from selected on every bind, because convertView may be a
                // recycled cell that was showing a different app.
                check.setVisibility(selected.contains(filtered.get(position)) ? View.VISIBLE : View.GONE);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips the tick first, then uses its new visibility to decide whether to
                        // add the app to selected or remove it, which keeps the list and the tick
                        // in step.
                        check.setVisibility(check.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                        if (check.getVisibility() == View.VISIBLE) {
                            selected.add(filtered.get(position));
                        } else {
                            selected.remove(filtered.get(position));
                        }
                    }
                });
                return view;
            }
        };

        // Refills filtered with every installed app whose label contains filterText, ignoring
        // case. For example, "cal" matches both "Calendar" and "Calculator", and an empty filter
        // matches every app.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                filtered.clear();
                for (ApplicationInfo info : installedApplications) {
                    if (packageManager.getApplicationLabel(info).toString().toLowerCase().contains(filterText.toLowerCase())) {
                        filtered.add(info);
                    }
                }

                adapter.notifyDataSetChanged();
            }
        };

        text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                filterText = s.toString();
                // Cancels any pending filter run before posting a new one. This debounces typing:
                // the grid is filtered once, 382 ms after the last keystroke, rather than once per
                // character.
                text.removeCallbacks(runnable);
                text.postDelayed(runnable, 382);
            }
        });

        grid.setAdapter(adapter);
        grid.setNumColumns(3);

        dialog.show();
    }

    /**
     * Attaches the shared AdManager to this activity only when the primary or the secondary ad
     * setting is enabled; otherwise no ad is attached.
     */
    private void showAdIfAllowed(String packageName) {
        if (AdSettings.isPrimaryEnabled(getApplicationContext()) || AdSettings.isSecondaryEnabled(getApplicationContext())) {
            AdManager.getInstance().attach(this);
        }
    }

    /**
     * Usage List
     */
    private void setupAppUsageList(boolean asyncInitUsageList) {
        // Wires row taps and installs the list adapter, then sets up the tab bar for this
        // activity.
        ListView listView = (ListView) findViewById(R.id.app_usage_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {

                // When showAd returns true, the launch is deferred to onComplete. When it returns
                // false, the else branch launches the app and records the launch immediately.
                if (PlusAdHuanService.showAd(8, UsageStatsActivity.this.getApplicationContext(),
                        new AdLoader.Callback() {
                            @Override
                            public void onComplete() {
                                try {

                                    // The item is looked up by position only when the ad
                                    // completes, from the adapter's data at that moment. A failed
                                    // lookup or launch is logged, and the ad steps below still
                                    // run.
                                    AppUsage usage = (AppUsage) parent.getItemAtPosition(position);
                                    launchApp(usage.getPackageName(), false);

                                    // A launch is recorded here only when usage access is missing;
                                    // with access granted, this method records nothing.
                                    if (!StatisticService.hasUsageAccess(view.getContext())) {
                                        StatisticService.recordLaunch(view.getContext(), usage);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Releases ad 8 and prepares it again with the same arguments
                                // onCreate used.
                                PlusAdHuanService.releaseAd(true, 8);
                                PlusAdHuanService.prepareAd(1, 8);
                            }
                        })) {
                } else {
                    try {

                        AppUsage usage = (AppUsage) parent.getItemAtPosition(position);
                        launchApp(usage.getPackageName(), true);

                        if (!StatisticService.hasUsageAccess(view.getContext())) {
                            StatisticService.recordLaunch(view.getContext(), usage);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // get and set the items
        listAdapter = new AppUsageAdapter();
        listView.setAdapter(listAdapter);

        setupNavigationButtons(this);
    }

    /**
     * Colors the tab that matches the activity's type: statistic for UsageStatsActivity, free_app
     * for PluFreeAppNaviActivity, settings for anything else. It then points all three tabs at
     * navigateToActivity. The activity's layout must contain all three views, or a
     * NullPointerException follows.
     */
    public static void setupNavigationButtons(final Activity activity) {
        ((activity instanceof UsageStatsActivity ? (TextView) activity.findViewById(R.id.statistic)
                : (activity instanceof PluFreeAppNaviActivity ? (TextView) activity.findViewById(R.id.free_app)
                : (TextView) activity.findViewById(R.id.settings)))).
                setTextColor(-15558949);

        activity.findViewById(R.id.statistic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateToActivity(activity, UsageStatsActivity.class);
            }
        });

        activity.findViewById(R.id.free_app).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateToActivity(activity, PluFreeAppNaviActivity.class);
            }
        });

        activity.findViewById(R.id.settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateToActivity(activity, AboutUsActivity.class);
            }
        });
    }

    public static void applyTabColors(Activity activity, final View root, final String packageName) {
        if (activity == null) return;
        if (root == null) return;
        final TextView statistic = (TextView) activity.findViewById(R.id.statistic);
        final TextView settings = (TextView) activity.findViewById(R.id.settings);
        final TextView freeApp = (TextView) activity.findViewById(R.id.free_app);
    }

    /**
     * Tapping the current activity's own tab does nothing. Any other tab starts its target with a
     * fade and finishes this activity, so tabs replace each other instead of piling up on the back
     * stack.
     */
    private static void navigateToActivity(Activity fromActivity, Class toClz) {
        if (!fromActivity.getClass().equals(toClz)) {
            fromActivity.startActivity(new Intent(fromActivity, toClz));
            fromActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

            fromActivity.finish();
        }
    }

    /**
     * Reads the watched set, using DEFAULT_WATCHED_APPS when none is saved. Each package is looked
     * up in UsageDatabase, with a zero-count AppUsage for packages without a record; the list is
     * then sorted by launch count, highest first. Example: a=5, b=0, c=15 gives the order c, a, b,
     * with totalLaunches 20, so the rows show 75% and 25%.
     */
    private void refreshUsageList(int type) {
        Set<String> stringSet = PreferenceManager.getDefaultSharedPreferences(this).getStringSet(StatisticService.KEY_WATCHED_APPS, null);

        UsageDatabase db = new UsageDatabase(this);
        if (stringSet == null) stringSet = StatisticService.DEFAULT_WATCHED_APPS;
        usageList = new ArrayList<>();
        // The reset is needed because totalLaunches is only ever added to below.
        totalLaunches = 0;
        for (String packageName : stringSet) {
            AppUsage usage = db.find(packageName);

            if (usage == null) {
                usage = new AppUsage(packageName, 0L);
            }

            // skip packages that are no longer installed
            try {
                // getPackageInfo either returns info or throws NameNotFoundException. Both skip
                // paths leave the package out of usageList and out of totalLaunches, but do not
                // remove it from the saved set.
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
                if(packageInfo == null) continue ;
            } catch (PackageManager.NameNotFoundException e) {
                continue ;
            }

            usageList.add(usage);
            totalLaunches += usage.getLaunchCount();
        }

        // sort the items by most used
        Collections.sort(usageList, new Comparator<AppUsage>() {
            @Override
            public int compare(AppUsage lhs, AppUsage rhs) {
                // Subtracting the counts puts higher launch counts first. Collections.sort is
                // stable, so apps with equal counts keep the order in which the set was iterated.
                return rhs.getLaunchCount() - lhs.getLaunchCount();
            }
        });

        // bind reads both usageList and totalLaunches, so both must be fully updated before this
        // call.
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Launch another app
     */
    private void launchApp(String packageName, boolean withAnim) {

        PackageInfo pi = null;
        try {
            pi = getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (pi == null) {
            return;
        }

        Intent intentToResolve = new Intent(Intent.ACTION_MAIN, null);
        intentToResolve.addCategory(Intent.CATEGORY_LAUNCHER);
        intentToResolve.setPackage(pi.packageName);

        List<ResolveInfo> ris = getPackageManager()
                .queryIntentActivities(intentToResolve, 0);

        try {
            ResolveInfo ri = ris.iterator().next();

            if (ri != null) {
                String packageName_ = ri.activityInfo.packageName;
                String className = ri.activityInfo.name;

                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                ComponentName cn = new ComponentName(packageName_, className);
                intent.setComponent(cn);

                startActivity(intent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Prompts Android 5.0+ (Lollipop) users to grant access to the system's
     * usage stats
     */
    private void promptUsageAccess(String packageName) {
        // Below Lollipop nothing happens. The check repeats on each onCreate, so the dialog
        // reappears every time the activity is created while access is still missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!StatisticService.isUsageAccessSupported(this)) return;

            if (!StatisticService.hasUsageAccess(this)) {
                new AlertDialog.Builder(this)
                        .setTitle(StringTable.decode(""))
                        .setMessage(StringTable.decode(""))
                        .setNegativeButton(StringTable.decode(""),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                        .setPositiveButton(StringTable.decode(""),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Opens the system usage-access settings screen and adds
                                        // this app's package name as an extra; the user grants
                                        // access there, outside this activity.
                                        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                                        intent.putExtra(StringTable.
                                                decode(""), getPackageName());
                                        startActivity(intent);
                                    }
                                })
                        .create()
                        .show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releases ad 8 before the superclass teardown, matching the prepareAd calls in onCreate
        // and onComplete.
        PlusAdHuanService.releaseAd(true, 8);
        super.onDestroy();
    }

    /**
     * Adapter
     */
    private class AppUsageViewHolder {
        View itemView;

        TextView nameView;
        TextView percentView;
        TextView timeView;
        TextView countView;
        ImageView logoView;

        AppUsageViewHolder(View itemView) {
            this.itemView = itemView;
            logoView = (ImageView) itemView.findViewById(R.id.logo);
            nameView = (TextView) itemView.findViewById(R.id.app_name);
            percentView = (TextView) itemView.findViewById(R.id.launch_percent);
            timeView = (TextView) itemView.findViewById(R.id.launch_time);
            countView = (TextView) itemView.findViewById(R.id.launch_count);
        }

        /**
         * Takes the label and icon from PackageManager, falling back to the raw package name and
         * the default activity icon when the app is gone. Percentages use integer division: 3
         * launches out of 8 shows 3*100/8 = 37. When totalLaunches is 0, a fixed text is shown
         * instead of dividing.
         */
        void bind(AppUsage usage) {
            //get the Drawable that corresponds to the app's icon
            try {
                Log.e(tag, usage.getPackageName() + "");

                ApplicationInfo info = packageManager.getApplicationInfo(usage.getPackageName(),
                        PackageManager.GET_META_DATA);
                nameView.setText(
                        // get app's name and set it
                        packageManager.getApplicationLabel(info));

                Drawable icon = packageManager.getApplicationIcon(info);
                logoView.setImageDrawable(icon);

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                nameView.setText(usage.getPackageName());
                logoView.setImageDrawable(packageManager.getDefaultActivityIcon());
            }

            // A last-launch time of 0 means no recorded launch, so the time text is blanked rather
            // than showing a formatted zero timestamp.
            if (usage.getLastLaunchTime() == 0)
                timeView.setText("");
            else
                // format this time
                timeView.setText(dateFormat.format(new Date(usage.getLastLaunchTime())));

            if (totalLaunches != 0)
                // set text to the "share%" of current app
                percentView.setText(usage.getLaunchCount() * 100 / totalLaunches + StringTable.decode(""));
            else percentView.setText(StringTable.decode(""));

            countView.setText(usage.getLaunchCount() + "");
        }
    }

    /**
     * Reads the usageList field directly on every call, so it always reflects the latest list
     * refreshUsageList assigned. Item ids are simply positions.
     */
    private class AppUsageAdapter extends BaseAdapter {

        /**
         * How many items are in the data set represented by this Adapter.
         *
         * @return Count of items.
         */
        @Override
        public int getCount() {
            return usageList.size();
        }

        /**
         * Get the data item associated with the specified position in the data set.
         *
         * @param position Position of the item whose data we want within the adapter's
         *                 data set.
         * @return The data at the specified position.
         */
        @Override
        public Object getItem(int position) {
            return usageList.get(position);
        }

        /**
         * Get the row id associated with the specified position in the list.
         *
         * @param position The position of the item within the adapter's data set whose row id we want.
         * @return The id of the item at the specified position.
         */
        @Override
        public long getItemId(int position) {

            return position;
        }

        /**
         * Get a View that displays the data at the specified position in the data set. You can either
         * create a View manually or inflate it from an XML layout file. When the View is inflated, the
         * parent View (GridView, ListView...) will apply layout parameters defined in the layout drawable
         * resource file.
         * <p>
         * You can keep a reference to the View to store the state of views (children of the layout) or
         * reuse it directly if you need to very often change the layout of a View based on its position
         * in the data set (for instance, in a ListView, to distinguish the items of the view based on
         * the item position, whether it be odd or even, or to have a ListView composed of several types
         * of views and avoid as much as possible findViewById or styling operations.)
         * <p>
         * <p>
         * Take note that the recycled View may have be arbitrary state (such as visibility), so make sure to properly reset the state of the views (such as by toggling the visibility)
         *
         * @param position    The position of the item within the adapter's data set of the item whose view
         *                    we want.
         * @param convertView The old view to reuse, if possible. <strong>Note:</strong> You should check
         *                    that this view is non-null and of an appropriate type before using. If it is not possible to convert this view to display the correct data, this method can create a new view.
         *                    Heterogeneous lists can specify their number of view types, so that this View is always of the right type (see {@link #getViewTypeCount()} and {@link #getItemViewType(int)}).
         * @param parent      The parent that this view will eventually be attached to
         * @return A View corresponding to the data at the specified position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {


            AppUsageViewHolder holder;
            // Inflates a row and its holder only when no recycled view is offered. Otherwise it
            // reuses the holder stored in the tag, which avoids repeating findViewById on every
            // scroll.
            if (convertView == null) {
                // save this view to the holder instance
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_app_usage, parent, false);
                holder = new AppUsageViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (AppUsageViewHolder) convertView.getTag();
            }

            // Binding every time matters because a recycled row still shows whatever app it held
            // before.
            holder.bind(usageList.get(position));
            return convertView;
        }
    }
}
