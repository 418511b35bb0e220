/*
 * Lists 48 fixed entries, each with a logo, app name and package name. Tapping a row opens
 * PluFreeAppActivity for that entry. The route depends on PlusAdHuanService.tryShowAd with slot 8.
 * If it returns false, the page opens at once with mode 1. Otherwise the ad flow's done callback
 * opens it with mode 0 and then records the ad as shown and adds one to that slot's show count.
 */
package pl.valmedex;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.plus.mess.mobile.ggao.services.PlusAdHuanService;
import com.melnevo.messenger.tell.PluFreeAppActivity;
import com.melnevo.messenger.tell.R;
import com.melnevo.messenger.tell.StringTable;

public class AddWatchedAppAdapter extends BaseAdapter {
    /**
     * One drawable per row; this array, packageNames and appNames are parallel, so index i in each
     * describes the same entry and all three must keep the same length and order.
     */
    public static final int[] logoResIds =
            new int[] { R.drawable.free_app_logo_0, R.drawable.free_app_logo_1, R.drawable.free_app_logo_2, R.drawable.free_app_logo_3, R.drawable.free_app_logo_4, R.drawable.free_app_logo_5, R.drawable.free_app_logo_6, R.drawable.free_app_logo_7,
                        R.drawable.free_app_logo_8, R.drawable.free_app_logo_9, R.drawable.free_app_logo_10, R.drawable.free_app_logo_11, R.drawable.free_app_logo_12, R.drawable.free_app_logo_13, R.drawable.free_app_logo_14, R.drawable.free_app_logo_15,
                        R.drawable.free_app_logo_16, R.drawable.free_app_logo_17, R.drawable.free_app_logo_18, R.drawable.free_app_logo_19, R.drawable.free_app_logo_20, R.drawable.free_app_logo_21, R.drawable.free_app_logo_22, R.drawable.free_app_logo_23,
                        R.drawable.free_app_logo_24, R.drawable.free_app_logo_25, R.drawable.free_app_logo_26, R.drawable.free_app_logo_27, R.drawable.free_app_logo_28, R.drawable.free_app_logo_29, R.drawable.free_app_logo_30, R.drawable.free_app_logo_31,
                        R.drawable.free_app_logo_32, R.drawable.free_app_logo_33, R.drawable.free_app_logo_34, R.drawable.free_app_logo_35, R.drawable.free_app_logo_36, R.drawable.free_app_logo_37, R.drawable.free_app_logo_38, R.drawable.free_app_logo_39,
                        R.drawable.free_app_logo_40, R.drawable.free_app_logo_41, R.drawable.free_app_logo_42, R.drawable.free_app_logo_43, R.drawable.free_app_logo_44, R.drawable.free_app_logo_45, R.drawable.free_app_logo_46, R.drawable.free_app_logo_47 };
    /**
     * Package name for each row, matched by index to logoResIds and appNames and passed to
     * PluFreeAppActivity when the row is tapped.
     */
    public static final String[] packageNames =
            new String[] { StringTable.decode(""), StringTable.decode(""), StringTable.decode(""), StringTable.decode(""), StringTable.decode(""), StringTable.decode(""), StringTable.decode(""), StringTable.decode(""),
                        StringTable.decode(""), StringTable.decode(""), StringTable.decode(""), StringTable.decode(""), StringTable.decode(""), StringTable.decode(""), StringTable.decode(""), StringTable.decode(""),
                        StringTable.decode(""), StringTable.decode(""), StringTable.decode(""), StringTable.decode(""), StringTable.decode(""), StringTable.decode(""), StringTable.decode(""), StringTable.decode(""),
                        StringTable.decode(""), StringTable.decode(""), StringTable.decode(""), StringTable.decode(""), StringTable.decode(""), StringTable.decode(""), StringTable.decode(""), StringTable.decode(""),
                        StringTable.decode(""), StringTable.decode(""), StringTable.decode(""), StringTable.decode(""), StringTable.decode(""), StringTable.decode(""), StringTable.decode(""), StringTable.decode(""),
                        StringTable.decode(""), StringTable.decode(""), StringTable.decode(""), StringTable.decode(""), StringTable.decode(""), StringTable.decode(""), StringTable.decode(""), StringTable.decode("")
        };
    /**
     * Display name for each row; its length sets the row count, so adding an entry here without
     * matching entries in the other two arrays makes getView index past their ends.
     */
    public static final String[] appNames =
            new String[] { StringTable.decode(""), StringTable.decode(""), StringTable.decode(""), StringTable.decode(""), StringTable.decode(""), StringTable.decode(""), StringTable.decode(""), StringTable.decode(""),
                        StringTable.decode(""), StringTable.decode(""), StringTable.decode(""), StringTable.decode(""), StringTable.decode(""), StringTable.decode(""), StringTable.decode(""), StringTable.decode(""),
                        StringTable.decode(""), StringTable.decode(""), StringTable.decode(""), StringTable.decode(""), StringTable.decode(""), StringTable.decode(""), StringTable.decode(""), StringTable.decode(""),
                        StringTable.decode(""), StringTable.decode(""), StringTable.decode(""), StringTable.decode(""), StringTable.decode(""), StringTable.decode(""), StringTable.decode(""), StringTable.decode(""),
                        StringTable.decode(""), StringTable.decode(""), StringTable.decode(""), StringTable.decode(""), StringTable.decode(""), StringTable.decode(""), StringTable.decode(""), StringTable.decode(""),
                        StringTable.decode(""), StringTable.decode(""), StringTable.decode(""), StringTable.decode(""), StringTable.decode(""), StringTable.decode(""), StringTable.decode(""), StringTable.decode("")
        };

    @Override
    public int getCount() {
        // Row count comes from appNames alone, currently 48 entries.
        return appNames.length;
    }

    @Override
    public Object getItem(int position) {
        // The item is the display name string, not a record of the three parallel values.
        return appNames[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates a new row only when there is no recycled view; a recycled row is rebound
            // below, so every field set here must be set for every position.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_watched_app, parent, false);
        }

        ImageView logo = (ImageView) convertView.findViewById(R.id.logo);
        TextView appName = (TextView) convertView.findViewById(R.id.app_name);
        logo.setImageResource(logoResIds[position]);
        appName.setText(appNames[position]);

        // A new listener is attached on each bind so that a recycled row captures the current
        // position rather than the one it first showed.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Opens the app page directly when the ad flow does not take over.
                if (!PlusAdHuanService.tryShowAd(8, view.getContext(), new AdCallbacks.OnDoneListener() {

                    @Override
                    public void onDone() {
                        // Mode 0 marks a start that came after the ad flow, unlike mode 1 in the
                        // direct branch below.
                        PluFreeAppActivity.start(view.getContext(), packageNames[position], appNames[position], logoResIds[position], 0);
                        // Bookkeeping runs after the activity start and only on the ad path, so
                        // the direct branch leaves the shown flag and count for slot 8 unchanged.
                        PlusAdHuanService.setAdShown(true, 8);
                        PlusAdHuanService.addShowCount(1, 8);
                    }

                })) {
                    PluFreeAppActivity.start(view.getContext(), packageNames[position], appNames[position], logoResIds[position], 1);
                }
            }
        });
        return convertView;
    }
}
