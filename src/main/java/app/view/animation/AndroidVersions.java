/*
 * Holds version flags that are evaluated once when the class loads. It also provides helpers for
 * checking the platform level and for reading static int fields by reflection.
 */
package app.view.animation;

import android.os.Build;

import java.lang.reflect.Field;

public class AndroidVersions {

    public static final boolean isKitKat = isKitKatOrLater();
    public static final boolean alwaysTrueA = true;
    public static final boolean alwaysTrueF = true;
    public static final boolean alwaysTrueG = true;
    public static final boolean isJellyBeanMr1 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    public static final boolean isJellyBeanMr1Alt = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    public static final boolean isJellyBeanMr1Other = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;

    /**
     * Reads a static int field declared directly on clazz; inherited fields are not found by
     * getDeclaredField. It returns defaultValue when the field is missing, is not an int, or
     * cannot be accessed.
     */
    public static int getStaticIntField(final Class<?> clazz, final String fieldName,
        final Class<?> fieldClass, final int defaultValue) {
        try {
            final Field f = clazz.getDeclaredField(fieldName);
            return f.getInt(null);
        } catch (final Exception e) {
            return defaultValue;
        }
    }

    /**
     * Also true on a preview build whose codename is KeyLimePie, where SDK_INT may still report a
     * lower level.
     */
    public static boolean isKitKatOrLater() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                || "KeyLimePie".equals(Build.VERSION.CODENAME);
    }

    /**
     * Also true on a preview build whose codename is MNC, before SDK_INT reaches M.
     */
    public static boolean isMarshmallowOrLater() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                || "MNC".equals(Build.VERSION.CODENAME);
    }

}
