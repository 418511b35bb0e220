// Stand-in for the ad SDK's custom event base type, with its media type a.
package com.plus.mess.mobile.mopub.mobileads;

public class h {

    public static class a {
    }
}
