// Stand-in for the ad SDK's preconditions: a null argument fails.
package com.plus.mess.mobile.mopub.common;

public class k {

    public static void a(Object argument) {
        if (argument == null) throw new NullPointerException();
    }
}
