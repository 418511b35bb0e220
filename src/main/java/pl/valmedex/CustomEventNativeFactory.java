/*
 * Returns a d for a class name, or a MoPubCustomEventNative when the name is null. A named class
 * is loaded, checked as a subclass of d, passed to k.a and built through its no-argument
 * constructor, even a private one. Lookup and construction errors propagate to the caller.
 */
package pl.valmedex;

import com.plus.mess.mobile.mopub.common.k;
import com.plus.mess.mobile.mopub.nativeads.MoPubCustomEventNative;
import com.plus.mess.mobile.mopub.nativeads.d;

import java.lang.reflect.Constructor;

public class CustomEventNativeFactory {
    protected static CustomEventNativeFactory instance = new CustomEventNativeFactory();

    public static d create(String eventClass) throws Exception {

        d result;

        // Only null selects the default; an empty or unknown name goes to Class.forName and
        // throws.
        if (eventClass != null) {
            Class<? extends d> customEventNativeClass =
                    Class.forName(eventClass).asSubclass(d.class);
            result = instance.instantiate(customEventNativeClass);
        }
        else {
            result = new MoPubCustomEventNative();
        }

        return result;
    }

    protected d instantiate(
            Class<? extends d> customEventNativeClass)
            throws Exception {
        // Runs before any constructor lookup, so whatever it throws stops creation before an
        // instance exists.
        k.a(customEventNativeClass);

        Constructor<? extends d> constructor =
                customEventNativeClass.getDeclaredConstructor((Class[]) null);
        constructor.setAccessible(true);

        return constructor.newInstance();
    }
}
