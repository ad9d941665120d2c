package com.baidu.qingpai;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Plays the device for the camera screen: a back camera (id 0) with flash and a front camera (id 1),
 * and the preview surface's life.
 */
public final class CameraHost {

    /**
     * The device's one-shot preview callback: it gets the next frame (frame()), then it is cleared.
     */
    @Implements(Camera.class)
    public static class OneShotCamera extends ShadowCamera {
        static Camera.PreviewCallback oneShot;

        @Implementation
        protected void setOneShotPreviewCallback(Camera.PreviewCallback callback) {
            oneShot = callback;
        }

        /**
         * Hands the frame to the callback waiting for one; false when none waits.
         */
        static boolean frame(byte[] nv21, Camera camera) {
            Camera.PreviewCallback callback = oneShot;
            oneShot = null;
            if (callback != null) {
                callback.onPreviewFrame(nv21, camera);
            }
            return callback != null;
        }
    }

    public static void installCameras() {
        FeatureInfo flash = new FeatureInfo();
        flash.name = PackageManager.FEATURE_CAMERA_FLASH;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addSystemAvailableFeature(flash);
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
            ShadowCamera.addCameraInfo(id, info);
            Camera camera = Camera.open(id);
            Camera.Parameters parameters = camera.getParameters();
            shadowOf(parameters).setSupportedFocusModes("auto", "macro");
            shadowOf(parameters).setSupportedFlashModes("auto", "on", "off");
            parameters.set("zoom-supported", "true");
            parameters.set("max-zoom", "10");
            camera.release();
        }
    }

    /**
     * As after the guide was passed once.
     */
    public static void passGuide() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("qingpaiconfig", Context.MODE_PRIVATE).edit().putBoolean("isFirstIn", false).commit();
    }

    /**
     * Starts the launcher activity after the guide, with its preview surface up.
     */
    public static ActivityController<PaiPaiLeActivity> startCameraScreen() {
        installCameras();
        passGuide();
        ActivityController<PaiPaiLeActivity> controller = Robolectric.buildActivity(PaiPaiLeActivity.class).setup();
        surfaceUp(controller.get().cameraController);
        return controller;
    }

    public static void surfaceUp(SurfaceView view) {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        holder.emitSurfaceChanged(PixelFormat.RGBX_8888, 320, 470);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
