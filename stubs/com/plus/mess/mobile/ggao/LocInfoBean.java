// Stand-in for the ad SDK's location info: the device's country.
package com.plus.mess.mobile.ggao;

import android.content.Context;

public class LocInfoBean {
    private final Context context;

    public LocInfoBean(Context context) {
        this.context = context;
    }

    public String getLocInfo() {
        return context.getResources().getConfiguration().getLocales().get(0).getCountry();
    }
}
