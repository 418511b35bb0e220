// Stand-in for the ad SDK's default native custom event.
package com.plus.mess.mobile.mopub.nativeads;

public class MoPubCustomEventNative extends d {
}
