/*
 * Shows a list of AppUsage records, each row with the installed app's label and icon from
 * PackageManager, the formatted last launch time, the launch count and that count as a whole
 * percentage of a shared total. setUsages supplies both the list and the total. ViewHolder caches
 * a row's child views in the row's tag so recycled rows skip the lookups.
 */
package pl.valmedex;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnevo.messenger.tell.R;
import com.melnevo.messenger.tell.StringTable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AppUsageAdapter extends BaseAdapter {
    private PackageManager packageManager;
    /**
     * One formatter serves every row; its pattern comes from StringTable.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat(StringTable.decode(""));
    private ArrayList<AppUsage> usages = new ArrayList<>();
    /**
     * Denominator for every row's percentage, set together with the list; it is not derived from
     * the list, so it may differ from the sum of their counts.
     */
    private int totalCount;

    public AppUsageAdapter(ViewGroup parent) {
        packageManager = parent.getContext().getPackageManager();
    }

    /**
     * Replaces the list reference without notifying, so a list view shows the new rows only after
     * notifyDataSetChanged is called on this adapter.
     */
    public void setUsages(ArrayList<AppUsage> usages, int totalCount) {
        this.usages = usages;
        this.totalCount = totalCount;
    }

    @Override
    public int getCount() {
        return usages.size();
    }

    @Override
    public Object getItem(int position) {
        return usages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_usage, parent, false));
            convertView = holder.root;
            // The holder travels with the recycled view through its tag; the else branch relies on
            // every row from this adapter having one.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.bind(usages.get(position));
        return convertView;
    }

    private class ViewHolder {
        View root;
        ImageView logo;
        TextView appName;
        TextView launchPercent;
        TextView launchTime;
        TextView launchCount;

        ViewHolder(View root) {
            this.root = root;
            this.logo = (ImageView) this.root.findViewById(R.id.logo);
            this.appName = (TextView) this.root.findViewById(R.id.app_name);
            this.launchPercent = (TextView) this.root.findViewById(R.id.launch_percent);
            this.launchTime = (TextView) this.root.findViewById(R.id.launch_time);
            this.launchCount = (TextView) this.root.findViewById(R.id.launch_count);
        }

        void bind(AppUsage usage) {
            try {
                // Looks up the app by package name to show its current label and icon.
                ApplicationInfo appInfo = packageManager.getApplicationInfo(usage.getPackageName(), PackageManager.GET_META_DATA);
                this.appName.setText(packageManager.getApplicationLabel(appInfo));
                Drawable icon = packageManager.getApplicationIcon(appInfo);
                this.logo.setImageDrawable(icon);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // An uninstalled or unknown package falls back to its raw package name and the
                // platform's default activity icon.
                this.appName.setText(usage.getPackageName());
                this.logo.setImageDrawable(packageManager.getDefaultActivityIcon());
            }
            // A time of 0 means no launch recorded and leaves the field blank rather than
            // formatting the epoch.
            if (usage.getLastLaunchTime() == 0) {
                this.launchTime.setText("");
            } else {
                this.launchTime.setText(dateFormat.format(new Date(usage.getLastLaunchTime())));
            }
            if (totalCount != 0) {
                // Integer arithmetic truncates, for example 3 launches out of a total of 7 gives
                // 300 / 7 = 42, and multiplying before dividing keeps small shares from becoming
                // 0.
                this.launchPercent.setText(usage.getLaunchCount() * 100 / totalCount + StringTable.decode(""));
            } else {
                // The zero check avoids an ArithmeticException from dividing by a total of 0.
                this.launchPercent.setText(StringTable.decode(""));
            }
            this.launchCount.setText(usage.getLaunchCount() + "");
        }
    }

}
