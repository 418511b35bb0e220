/*
 * A process-wide flag written by BaseActivity's onResume and onPause.
 */
package com.melnevo.messenger.tell;

/**
 * Whether one of the app's screens is in front.
 */
public class AppState {
    public static boolean isActive;
}
