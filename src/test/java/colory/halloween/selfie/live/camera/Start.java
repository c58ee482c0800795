/*
 * main hands its arguments to the test through a system property and runs it with JUnit. start
 * builds the intent and sets up the host devices before the activity is built. It then runs the
 * permission step and the GL surface callbacks and drains the main looper, and only after that
 * lists and draws every window. The shadows named in @Config replace the camera, RenderScript and
 * camera-profile calls for the whole run.
 */
package colory.halloween.selfie.live.camera;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.media.CameraProfile;
import android.opengl.GLSurfaceView;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import com.sellatia.camera.camera.main.MediaSaveService;
import com.sellatia.camera.camera.main.Storage;
import com.sellatia.camera.main.activity.PermissionActivity;
import com.squareup.picasso.PicassoProvider;

import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Starts the app under Robolectric, the host here: launches the activity named on the command
 * line (with its extras, name=value), runs its lifecycle, prints the visible views with their
 * texts (dialogs too) and writes a screenshot to target/screenshot.png.
 * An extra's value is an int, true/false, an enum constant (Class.CONSTANT) or a string.
 * It also plays the parts Robolectric lacks: the device (a back and a front camera, GL ES 2, no
 * RenderScript, the save service bound), the user who allows the permissions asked, and the GL
 * thread, whose surface callbacks it calls.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {Start.DeviceCamera.class, Start.DeviceWithoutRenderScript.class, Start.DeviceCameraProfile.class})
public class Start {
    public static void main(String[] args) {
        // A system property holds one string, so the arguments are joined with newlines and split
        // again in start, and no argument may itself contain a newline.
        System.setProperty("start.args", String.join("\n", args));
        Result result = JUnitCore.runClasses(Start.class);
        // runClasses only returns a Result, so each failure's trace is printed here, and the exit
        // code is 1 when any test failed.
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // args[0] is the fully qualified activity class, and each later argument is one name=value
        // extra.
        String[] args = System.getProperty("start.args").split("\n");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(args[0]));
        for (int i = 1; i < args.length; i++) {
            // The limit of 2 keeps any later '=' inside the value, and each extra must contain '='
            // or kv[1] does not exist.
            String[] kv = args[i].split("=", 2);
            putExtra(intent, kv[0], kv[1]);
        }
        // The devices must be in place before buildActivity, so the activity's lifecycle runs
        // against them.
        hostDevices();
        @SuppressWarnings("unchecked")
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(args[0]), intent).setup();
        // The permission step only acts when setup has started PermissionActivity for a result,
        // and otherwise it returns at once.
        allowPermissions(controller);
        Activity activity = controller.get();
        // The GL surfaces are created only after the permission step has resumed the activity.
        createGlSurfaces(activity.getWindow().getDecorView());
        // Lets work posted by the surface callbacks and the renderer run before the views are
        // listed and drawn.
        ShadowLooper.idleMainLooper();

        // Every window on the screen (the activity's, then dialogs), drawn where it stands.
        View screen = activity.getWindow().getDecorView();
        // Math.max(1, …) keeps both sizes positive, because createBitmap rejects a zero width or
        // height from a decor view that was never laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        List<View> roots = new ArrayList<>();
        roots.add(screen);
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            // The activity's decor view is already first in roots, so it is skipped here to avoid
            // drawing it twice.
            if (windows.getRootView(name) != screen) {
                roots.add(windows.getRootView(name));
            }
        }
        for (View root : roots) {
            print(root, "");
            int[] at = new int[2];
            // Translating each root to its place on screen draws dialogs where they appear over
            // the activity.
            root.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            root.draw(canvas);
            canvas.restore();
        }
        // FileOutputStream creates no folders, so target must exist under the working directory.
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screenshot.png");
    }

    /**
     * The device's camera: its picture is a JPEG of the picture size, turned by the rotation the
     * app asks (Robolectric's gives none).
     */
    @Implements(Camera.class)
    public static class DeviceCamera extends ShadowCamera {
        /**
         * The shadowed Camera supplies the parameters and is passed back to the jpeg callback.
         */
        @RealObject
        private Camera camera;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                                   Camera.PictureCallback postview, Camera.PictureCallback jpeg) throws IOException {
            // shutter may be null, raw and postview are never called, and jpeg must not be null.
            if (shutter != null) {
                shutter.onShutter();
            }
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = parameters.getPictureSize();
            String rotation = parameters.get("rotation");
            // A rotation of 90 or 270 swaps the sides: a 640 x 480 picture size with rotation 90
            // gives a 480 x 640 JPEG, while 0, 180 or no rotation keep it.
            boolean turned = rotation != null && Integer.parseInt(rotation) % 180 != 0;
            ByteArrayOutputStream picture = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(turned ? size.height : size.width, turned ? size.width : size.height,
                    BufferedImage.TYPE_INT_RGB), "jpg", picture);
            jpeg.onPictureTaken(picture.toByteArray(), camera);
        }
    }

    /** A device without RenderScript: creating one fails, as the app allows for. */
    @Implements(RenderScript.class)
    public static class DeviceWithoutRenderScript {
        @Implementation
        protected static RenderScript create(Context context) {
            throw new RSRuntimeException("no RenderScript on this device");
        }
    }

    /** The device's JPEG qualities (low, medium, high). */
    @Implements(CameraProfile.class)
    public static class DeviceCameraProfile {
        @Implementation
        protected static int native_get_num_image_encoding_quality_levels(int cameraId) {
            // Three levels, so quality indices run from 0 to 2.
            return 3;
        }

        @Implementation
        protected static int native_get_image_encoding_quality_level(int cameraId, int quality) {
            // Level n gives 70 + 10n, which is 70, 80 and 90 for low, medium and high.
            return 70 + 10 * quality;
        }
    }

    /**
     * A back camera (id 0) and a front one (id 1), GL ES 2, the save service for binding, storage,
     * and Picasso's provider from the manifest (Robolectric installs no provider by itself).
     */
    public static void hostDevices() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        for (int facing = 0; facing < 2; facing++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            // facing doubles as the camera id: 0 is the back camera, mounted at 90 degrees, and 1
            // is the front camera, at 270.
            info.orientation = facing == Camera.CameraInfo.CAMERA_FACING_BACK ? 90 : 270;
            info.canDisableShutterSound = true;
            ShadowCamera.addCameraInfo(facing, info);
        }
        Context app = RuntimeEnvironment.getApplication();
        ConfigurationInfo gl = new ConfigurationInfo();
        // reqGlEsVersion keeps the major version in its high 16 bits, so 0x20000 stands for GL ES
        // 2.0.
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        // The device's shared storage stays where the app's album is (Robolectric moves it per test).
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(Storage.DIRECTORY).getParent().getParent());
        // Binding to MediaSaveService then connects to the binder of a service Robolectric really
        // created, so calls through it reach a real MediaSaveService.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app, MediaSaveService.class),
                Robolectric.setupService(MediaSaveService.class).onBind(null));
    }

    /**
     * When the activity asks PermissionActivity: the user closes its explanation and allows what
     * the system asks; the activity gets the result and comes back.
     */
    public static void allowPermissions(ActivityController<? extends Activity> controller) {
        // Peeking first leaves any other started activity queued, and only a request for
        // PermissionActivity is taken off.
        ShadowActivity.IntentForResult request = shadowOf(controller.get()).peekNextStartedActivityForResult();
        if (request == null || !new ComponentName(controller.get(), PermissionActivity.class).equals(request.intent.getComponent())) {
            return;
        }
        shadowOf(controller.get()).getNextStartedActivityForResult();
        // The caller is paused, as it would be while the permission screen is in front.
        controller.pause();
        ActivityController<PermissionActivity> screen = Robolectric.buildActivity(PermissionActivity.class, request.intent).setup();
        Activity permission = screen.get();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // Runs the click's follow-up work, which makes the permission request read just below.
        ShadowLooper.idleMainLooper();
        ShadowActivity.PermissionsRequest asked = shadowOf(permission).getLastRequestedPermission();
        shadowOf(permission).getNextStartedActivityForResult(); // the system's dialog, answered here
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // A new int array is all zeros, which equals PERMISSION_GRANTED, so each permission is
        // reported as granted, and the grant above makes later permission checks agree.
        permission.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[asked.requestedPermissions.length]);
        // The caller receives PermissionActivity's result code and data, as onActivityResult would
        // deliver them.
        shadowOf(controller.get()).receiveResult(request.intent, shadowOf(permission).getResultCode(),
                shadowOf(permission).getResultIntent());
        // The permission screen is torn down before the caller resumes.
        screen.pause().stop().destroy();
        controller.resume();
        ShadowLooper.idleMainLooper();
    }

    /** The GL thread's part: each GLSurfaceView's surface is created, at the view's size. */
    public static void createGlSurfaces(View view) {
        if (view instanceof GLSurfaceView) {
            GLSurfaceView glView = (GLSurfaceView) view;
            // mRenderer is GLSurfaceView's private renderer field, and views with no renderer set
            // are skipped.
            GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(glView, "mRenderer");
            if (renderer != null) {
                for (SurfaceHolder.Callback callback : shadowOf(glView).getFakeSurfaceHolder().getCallbacks()) {
                    // The GLSurfaceView registers itself as a holder callback and is left out, so
                    // only the other callbacks get surfaceCreated while the renderer is driven
                    // directly.
                    if (callback != glView) {
                        callback.surfaceCreated(glView.getHolder());
                    }
                }
                // Created and then changed, in that order, with the view's laid-out size; the GL10
                // and EGLConfig arguments are null, so the renderer must not use them.
                renderer.onSurfaceCreated(null, null);
                renderer.onSurfaceChanged(null, glView.getWidth(), glView.getHeight());
                ShadowLooper.idleMainLooper();
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                createGlSurfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void putExtra(Intent intent, String key, String value) {
        // Checked in order: "90" becomes an int, "true" a boolean, and "pkg.Mode.FAST" an enum
        // constant when the class exists; anything else stays a string. Digits beyond the int
        // range throw NumberFormatException.
        if (value.matches("-?\\d+")) {
            intent.putExtra(key, Integer.parseInt(value));
        } else if (value.equals("true") || value.equals("false")) {
            intent.putExtra(key, Boolean.parseBoolean(value));
        } else {
            int dot = value.lastIndexOf('.');
            try {
                // A value without a dot, or whose prefix names no class or no enum with that
                // constant, falls back to a string, and a nested enum must be written as
                // Outer$Inner.CONSTANT.
                Class type = Class.forName(value.substring(0, Math.max(dot, 0)));
                intent.putExtra(key, Enum.valueOf(type, value.substring(dot + 1)));
            } catch (ClassNotFoundException | IllegalArgumentException e) {
                intent.putExtra(key, value);
            }
        }
    }

    private static void print(View view, String indent) {
        // A view that is not visible is left out together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only positive ids are named, so views with View.NO_ID (-1) print no id.
        String id = view.getId() > 0 ? " #" + idName(view) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    private static String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return Integer.toString(view.getId());
        }
    }
}
