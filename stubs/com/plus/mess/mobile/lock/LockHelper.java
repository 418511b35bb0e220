// Stand-in for the lock-screen library's helper: on user present (unlock) it calls the listener.
package com.plus.mess.mobile.lock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LockHelper extends BroadcastReceiver {
    private static Listener listener;

    public interface Listener {
        void onAction(Context context);
    }

    public static void setListener(Listener listener) {
        LockHelper.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_USER_PRESENT.equals(intent.getAction()) && listener != null) {
            listener.onAction(context);
        }
    }
}
