// Stand-in for the analytics SDK: writes each event to the log.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {

    public static void onEvent(Context context, String eventId, Map<String, String> values) {
        // Unlike Umeng's SDK, which records the event for its analytics service, this only logs
        // it.
        Log.i("MobclickAgent", eventId + " " + values);
    }
}
