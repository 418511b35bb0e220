// Stand-in for the ad SDK's native custom event base type.
package com.plus.mess.mobile.mopub.nativeads;

public abstract class d {
}
