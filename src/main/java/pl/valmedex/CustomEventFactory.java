/*
 * Creates an h object from a class name by reflection. The name must load and be a subclass of h,
 * else asSubclass throws ClassCastException. The class needs a no-argument constructor, which may
 * be private because setAccessible is called. Every failure propagates to the caller as an
 * exception.
 */
package pl.valmedex;

import com.plus.mess.mobile.mopub.mobileads.h;

import java.lang.reflect.Constructor;

public class CustomEventFactory {
    private static CustomEventFactory instance = new CustomEventFactory();

    public static h create(
            String eventClass) throws Exception {
        return instance.instantiate(eventClass);
    }

    protected h instantiate(
            String eventClass) throws Exception {
        Class<? extends h> customEventClass =
                Class.forName(eventClass).asSubclass(h.class);
        Constructor<? extends h> constructor =
                customEventClass.getDeclaredConstructor((Class[]) null);
        constructor.setAccessible(true);

        return constructor.newInstance();
    }
}
