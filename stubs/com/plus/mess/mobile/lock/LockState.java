// Stand-in for the lock-screen library's state: asks the KeyguardManager.
package com.plus.mess.mobile.lock;

import android.app.KeyguardManager;
import android.content.Context;

public class LockState {

    public static boolean isLocked(Context context) {
        return ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked();
    }
}
