/*
 * Builds a j view for an ad report through a replaceable static instance: create hands its
 * arguments to build, which constructs the view and then passes the media type, open mode, vendor
 * key, channel code and report.b() to its a method.
 */
package pl.valmedex;

import android.content.Context;

import com.plus.mess.mobile.mopub.common.AdReport;
import com.plus.mess.mobile.mopub.mobileads.h;
import com.plus.mess.mobile.mopub.mobileads.j;

public class AdViewFactory {
    protected static AdViewFactory instance = new AdViewFactory();

    public static j create(Context context,
            AdReport report, h.a mediaType, boolean majiaOpenMode, String vendorKey, String chnCode) {
        return instance.build(context, report, mediaType, majiaOpenMode, vendorKey, chnCode);
    }

    public j build(Context context,
            AdReport report, h.a mediaType, boolean majiaOpenMode, String vendorKey, String chnCode) {
        j view = new j(context, report);
        view.a(mediaType, majiaOpenMode, vendorKey, chnCode, report.b());
        return view;
    }
}
