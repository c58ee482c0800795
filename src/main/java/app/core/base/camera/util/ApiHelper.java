package app.core.base.camera.util;

import android.os.Build;

/**
 * Platform features the camera code checks by API level.
 */
public class ApiHelper {
    /** Camera.setAutoFocusMoveCallback exists from API 16. */
    public static final boolean HAS_AUTO_FOCUS_MOVE_CALLBACK =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;

    /** CameraInfo.canDisableShutterSound exists from API 17. */
    public static final boolean HAS_CAN_DISABLE_SHUTTER_SOUND =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
}
