/*
 * Drives the book tab's cover scan. Frames go in through OneShotCamera, and the JpegYuvImage
 * shadow gives YuvImage.compressToJpeg real output so a frame can become a JPEG. setUp clears the
 * one-shot waiter and isResumeSuppressed, opens the camera screen through an ActivityController
 * kept for lifecycle steps, and selects the book tab, which asks for a frame. Tests also post
 * messages straight to activity.coverScanner and run MainViewPager's private resetTask by
 * reflection in place of its ten-second wait. tearDown cancels MainViewPager's timers and stops
 * the scanner before the server.
 */
package com.baidu.qingpai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Looper;

import com.baidu.qingpai.standin.RecognitionServer;
import com.baidu.qingpai.ui.WebBrowserView;
import com.baidu.qingpai.viewpager.MainViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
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
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { CameraHost.OneShotCamera.class, CoverScanTest.JpegYuvImage.class })
public class CoverScanTest {
    private RecognitionServer server;
    private ActivityController<PaiPaiLeActivity> controller;
    private PaiPaiLeActivity activity;

    /**
     * The device's JPEG codec, which the host lacks (its YuvImage.compressToJpeg writes nothing):
     * NV21 to RGB (JFIF's full-range BT.601), then a Bitmap's JPEG.
     */
    @Implements(YuvImage.class)
    public static class JpegYuvImage {
        @RealObject private YuvImage real;

        @Implementation
        protected boolean compressToJpeg(Rect rect, int quality, OutputStream stream) {
            // The NV21 buffer holds a Y plane of width×height bytes, then a VU plane with one pair
            // for each 2x2 block.
            byte[] yuv = real.getYuvData();
            int width = real.getWidth();
            int[] argb = new int[rect.width() * rect.height()];
            for (int y = rect.top; y < rect.bottom; y++) {
                for (int x = rect.left; x < rect.right; x++) {
                    // Offset of the pair covering (x, y); for width 470, height 320 and pixel (5,
                    // 3): 150400 + 1×470 + 2×2 = 150874, with V there and U after it.
                    int chroma = width * real.getHeight() + (y / 2) * width + (x / 2) * 2;
                    float luma = yuv[y * width + x] & 0xff;
                    int v = (yuv[chroma] & 0xff) - 128;
                    int u = (yuv[chroma + 1] & 0xff) - 128;
                    // For the red frame feed() builds (Y 76, V 127, U −43): R = 76+178.05 ≈ 254, G
                    // = 76+14.79−90.68 ≈ 0, B = 76−76.2, clamped to 0.
                    argb[(y - rect.top) * rect.width() + x - rect.left] = Color.rgb(clamp(luma + 1.402f * v),
                            clamp(luma - 0.344f * u - 0.714f * v), clamp(luma + 1.772f * u));
                }
            }
            // Only the rect is converted into a rect-sized bitmap, and the result of its compress
            // call is returned.
            return Bitmap.createBitmap(argb, rect.width(), rect.height(), Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.JPEG, quality, stream);
        }

        private static int clamp(float value) {
            // Rounds to the nearest integer, then clamps to 0..255.
            return Math.max(0, Math.min(255, Math.round(value)));
        }
    }

    @Before
    public void setUp() throws Exception {
        server = RecognitionServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Static state survives from earlier tests, so it is reset before the screen is built.
        PaiPaiLeActivity.isResumeSuppressed = false;
        CameraHost.OneShotCamera.oneShot = null;
        controller = CameraHost.startCameraScreen();
        activity = controller.get();
        activity.findViewById(R.id.tabbook).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        // MainViewPager's timers are static, so they are cancelled before the next test builds a
        // screen.
        MainViewPager.cancelTimers();
        activity.coverScanner.stopScan();
        server.stop();
    }

    @Test
    public void aCoverFrameIsLookedUpAndTheResultPageShowsTheAnswer() throws Exception {
        // The activity itself is the one-shot callback, set when the book tab was selected.
        assertSame(activity, CameraHost.OneShotCamera.oneShot);
        // A plain frame: the lookup finds nothing (1004) and the next frame is asked for.
        feed(false);
        CameraScreenTest.waitFor(() -> CameraHost.OneShotCamera.oneShot != null);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // This frame carries the bright square, and the keyword checked below names red and the
        // preview size.
        feed(true);
        CameraScreenTest.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertTrue(intent.hasExtra("cover"));
        GeneralRecognitionResultActivity page = Robolectric.buildActivity(GeneralRecognitionResultActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Camera.Size size = activity.cameraController.getCamera().getParameters().getPreviewSize();
        String keyword = "red " + size.width + "x" + size.height;
        // The keyword is red followed by the preview's width x height.
        assertEquals(keyword, page.searchInput.getText().toString());
        WebBrowserView browser = (WebBrowserView) page.findViewById(R.id.web_browser_container);
        // Spaces in the keyword become plus signs in the loaded URL.
        assertEquals(String.format(RecognitionServer.SEARCH_URL, keyword.replace(' ', '+')),
                shadowOf(browser.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void tenSecondsWithoutResultShowTheDialogAndCancellingResumes() throws Exception {
        CameraHost.OneShotCamera.oneShot = null; // the frame asked for on the tab has long come
        AlertDialog dialog = tenSecondsPass();
        assertTrue(dialog.isShowing());
        // While the dialog shows, coverScanEnabled is false; cancelling sets it again and asks for
        // another frame.
        assertFalse(PaiPaiLeActivity.coverScanEnabled);

        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(PaiPaiLeActivity.coverScanEnabled);
        assertSame(activity, CameraHost.OneShotCamera.oneShot);
    }

    @Test
    public void backFromAResultPageTheCoverScanAndItsTenSecondsRunAgain() throws Exception {
        // Message 1007 with a JSON body holding a url opens the result page.
        activity.coverScanner.obtainMessage(1007, "{\"response_params\":{\"url\":\"http://search-api.example/\"}}").sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GeneralRecognitionResultActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Back from the page: the preview surface goes with the screen and comes back with it.
        controller.pause().stop();
        activity.cameraController.surfaceDestroyed(null);
        // Cleared, so the assert below proves that the resume asked for a new frame.
        CameraHost.OneShotCamera.oneShot = null;
        controller.restart().start().resume();
        CameraHost.surfaceUp(activity.cameraController);
        assertSame(activity, CameraHost.OneShotCamera.oneShot);
        // The ten-second task was scheduled again on return, and running it shows the dialog.
        assertTrue(tenSecondsPass().isShowing());
    }

    @Test
    public void noResultPageOpensInTheBackgroundOrWithTheCameraSuspended() {
        String answer = "{\"response_params\":{\"url\":\"http://search-api.example/\"}}";
        // One answer arrives while paused and another after the idle timer stops the camera, and
        // neither starts an activity.
        controller.pause();
        activity.coverScanner.obtainMessage(1007, answer).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        controller.resume();
        activity.cameraController.timerTask.run();
        shadowOf(Looper.getMainLooper()).idle();
        activity.coverScanner.obtainMessage(1007, answer).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * The ten seconds are up: the reset task that the cover scan scheduled runs now.
     */
    private static AlertDialog tenSecondsPass() throws Exception {
        // The task lives in a private static field, hence reflection and get(null); it must
        // already be scheduled, or run() is called on null.
        Field resetTask = MainViewPager.class.getDeclaredField("resetTask");
        resetTask.setAccessible(true);
        ((TimerTask) resetTask.get(null)).run();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * A frame in red, holding a bright square when it shows a cover, goes to the waiting callback.
     */
    private void feed(boolean cover) {
        Camera camera = activity.cameraController.getCamera();
        Camera.Size size = camera.getParameters().getPreviewSize();
        int width = size.width;
        byte[] nv21 = new byte[width * size.height * 3 / 2];
        // Y 76 with each VU pair set to 255, 85 converts to about (254, 0, 0), plain red.
        Arrays.fill(nv21, 0, width * size.height, (byte) 76);
        for (int i = width * size.height; i < nv21.length; i += 2) {
            nv21[i] = (byte) 255;
            nv21[i + 1] = (byte) 85;
        }
        // Rows height/4 up to height/2 and columns width/4 up to width/2 get Y 235; a 470x320
        // preview gives rows 80 to 159 and columns 117 to 234.
        for (int y = size.height / 4; cover && y < size.height / 2; y++) {
            Arrays.fill(nv21, y * width + width / 4, y * width + width / 2, (byte) 235);
        }
        // The returned flag is ignored, and the tests check the waiter or started activity
        // instead.
        CameraHost.OneShotCamera.frame(nv21, camera);
    }
}
