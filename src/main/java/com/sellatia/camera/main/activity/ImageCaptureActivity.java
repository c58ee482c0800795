package com.sellatia.camera.main.activity;

import com.sellatia.camera.camera.main.CameraActivity;

/**
 * Camera activity used for image capture.
 */
public class ImageCaptureActivity extends CameraActivity {
}
