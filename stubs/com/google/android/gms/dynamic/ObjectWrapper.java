package com.google.android.gms.dynamic;

/** Stand-in for the ad service: serves no ad. */
public class ObjectWrapper implements IObjectWrapper {
    private final Object object;

    private ObjectWrapper(Object object) {
        this.object = object;
    }

    public static Object unwrap(IObjectWrapper wrapper) {
        return wrapper instanceof ObjectWrapper ? ((ObjectWrapper) wrapper).object : null;
    }
}
