// Stand-in for the ad SDK's package-change receiver: on a package added or removed it
// hands message 8193 to the Handler given to setHandler.
package com.plus.mess.mobile.ggao.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

public class PlAppChanRe extends BroadcastReceiver {
    private static Handler handler;

    public static void setHandler(Handler handler) {
        PlAppChanRe.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (handler != null) handler.sendEmptyMessage(8193);
    }
}
