package com.renlarex.jdk.jni;

/**
 * Stand-in for the native image library (com.renlarex.jdk): nothing here lives in native memory, so
 * there is nothing to free.
 */
public class NativeJNI {
    public static void free(int handle) {
    }
}
