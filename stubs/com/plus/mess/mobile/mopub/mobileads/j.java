// Stand-in for the ad SDK's ad view: an empty frame, as there is no ad to show.
package com.plus.mess.mobile.mopub.mobileads;

import android.content.Context;
import android.widget.FrameLayout;

import com.plus.mess.mobile.mopub.common.AdReport;

public class j extends FrameLayout {

    public j(Context context, AdReport report) {
        super(context);
    }

    public void a(h.a mediaType, boolean openMode, String vendorKey, String channelCode, String reportText) {
    }
}
