/*
 * Covers the camera screen under the PictureCamera shadow. That shadow lets a test choose the JPEG
 * a capture returns, read the flash mode at capture and the focus areas passed to setParameters,
 * and make open() throw while busy is set. setUp starts the recognition server, resets busy and
 * opens the camera screen with its preview surface up; tearDown stops the server. Tests drive
 * touches built by touch(), clicks on the screen's views and the main looper, while waitFor()
 * polls for what the identify thread posts back. PictureCamera's fields are static and shared
 * across tests, and only busy is reset each time.
 */
package com.baidu.qingpai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.qingpai.identify.ImageIdentifyThread;
import com.baidu.qingpai.standin.RecognitionServer;
import com.baidu.qingpai.viewpager.MainViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CameraScreenTest.PictureCamera.class)
public class CameraScreenTest {
    private RecognitionServer server;
    private PaiPaiLeActivity activity;

    /**
     * The device's part in a capture: hands over the JPEG the test made, noting the flash mode. It
     * also notes the focus areas that reach the camera, and it can be busy.
     */
    @Implements(Camera.class)
    public static class PictureCamera extends ShadowCamera {
        /**
         * Empty until a test sets it with jpeg() before pressing the shutter, and the value
         * carries over to later tests.
         */
        static byte[] jpeg = new byte[0];
        static String flashAtCapture;
        static List<Camera.Area> focusAreas;
        static boolean busy;
        /**
         * The Camera being shadowed, handed back to the picture callback as the device would.
         */
        @RealObject private Camera real;

        @Implementation
        protected static Camera open(int id) {
            // Throws instead of opening while busy, so the screen's open path meets a failure.
            if (busy) {
                throw new RuntimeException("Fail to connect to camera service");
            }
            return ShadowCamera.open(id);
        }

        @Implementation
        protected void setParameters(Camera.Parameters parameters) {
            // Recorded before the parameters are applied, so a test reads the last areas sent,
            // even null.
            focusAreas = parameters.getFocusAreas();
            super.setParameters(parameters);
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback callback) {
            // Read at capture time, so it reflects whatever the flash button last set on the
            // parameters.
            flashAtCapture = getParameters().getFlashMode();
            // Only the JPEG callback is called; the shutter and raw callbacks are not invoked.
            callback.onPictureTaken(jpeg, real);
        }
    }

    @Before
    public void setUp() throws Exception {
        server = RecognitionServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        PictureCamera.busy = false;
        activity = CameraHost.startCameraScreen().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void previewTabsFocusZoomAndCameraSwitch() {
        Camera camera = activity.cameraController.getCamera();
        assertTrue(shadowOf(camera).isPreviewing());
        assertFalse(activity.cameraController.isFrontCamera());

        View pager = activity.findViewById(R.id.mainviewpager);
        pager.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100, 0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.focusView).getVisibility());
        // A touch at (100,100) gives one focus area from (100,100) to (200,200) with weight 1000,
        // a 100-pixel square from the touch point.
        assertEquals(Collections.singletonList(new Camera.Area(new Rect(100, 100, 200, 200), 1000)), PictureCamera.focusAreas);
        pager.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 100, 100, 0));
        // 700 ms of virtual time lets the delayed switch to the focused indicator happen, and 1000
        // ms more hides it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.focusViewUp).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(View.GONE, activity.findViewById(R.id.focusViewUp).getVisibility());

        // Two-finger moves: the gap between fingers grows from 50 (50 to 100) to 100 (50 to 150),
        // which the screen turns into one zoom step.
        pager.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 100, 100));
        pager.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 100, 150));
        assertEquals(1, camera.getParameters().getZoom());

        activity.findViewById(R.id.tabbarcode).performClick();
        assertTrue(MainViewPager.isBarcodeMode);
        activity.findViewById(R.id.tabbook).performClick();
        assertTrue(MainViewPager.isBookMode);
        activity.findViewById(R.id.tabnormal).performClick();
        assertTrue(MainViewPager.isNormalMode);

        // Switching to the front camera releases the back camera held in camera and hides the
        // flash button.
        activity.findViewById(R.id.switch_camera).performClick();
        assertTrue(activity.cameraController.isFrontCamera());
        assertTrue(shadowOf(camera).isReleased());
        assertEquals(View.GONE, activity.findViewById(R.id.flashlight).getVisibility());
    }

    @Test
    public void flashCyclesAutoOnOffAndIsAppliedAtCapture() throws Exception {
        View flash = activity.findViewById(R.id.flashlight);
        Camera camera = activity.cameraController.getCamera();
        // Each click moves the static flashMode on through auto, on and off and writes it to the
        // camera parameters; from the start state the first click gives on.
        flash.performClick();
        assertEquals("on", PaiPaiLeActivity.flashMode);
        assertEquals("on", camera.getParameters().getFlashMode());
        assertEquals(R.drawable.paipaile_flashlightopen_seletor, PaiPaiLeActivity.flashIconResId);
        flash.performClick();
        assertEquals("off", PaiPaiLeActivity.flashMode);
        assertEquals("off", camera.getParameters().getFlashMode());
        flash.performClick();
        assertEquals("auto", PaiPaiLeActivity.flashMode);
        assertEquals(R.drawable.paipaile_flashlightauto_seletor, PaiPaiLeActivity.flashIconResId);
        // The fourth click returns to on, which the shadow sees at capture.
        flash.performClick();
        activity.findViewById(R.id.shutter).performClick();
        assertEquals("on", PictureCamera.flashAtCapture);
        // Waits for recognition to end before the test returns.
        waitFor(() -> !activity.isRecognizing);
    }

    @Test
    public void idleStopReleasesTheCameraAndATapReopensIt() {
        Camera camera = activity.cameraController.getCamera();
        // The idle timer's task runs at once, and its effect is posted, hence the idle.
        activity.cameraController.timerTask.run();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(camera).isReleased());
        View resume = activity.findViewById(R.id.ResumeOpenCamera);
        assertEquals(View.VISIBLE, resume.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.surfaceblack).getVisibility());

        resume.performClick();
        assertTrue(shadowOf(activity.cameraController.getCamera()).isPreviewing());
        assertEquals(View.GONE, resume.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.surfaceblack).getVisibility());

        // CoverTimerTask dims the tab bar to 0.8 alpha, and a page-scroll state change to 1
        // restores full alpha.
        new CoverTimerTask(activity).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0.8f, activity.tabsLayout.getAlpha(), 0.01f);
        activity.viewPager.onPageScrollStateChanged(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1.0f, activity.tabsLayout.getAlpha(), 0.01f);
    }

    @Test
    public void aCameraThatIsBusyIsOpenedAtTheNextTouch() {
        ShadowBuild.setModel("MI 3W");
        PictureCamera.busy = true;
        PaiPaiLeActivity busy = Robolectric.buildActivity(PaiPaiLeActivity.class).setup().get();
        CameraHost.surfaceUp(busy.cameraController);
        // open() threw, so the controller holds no camera, and the next touch on the pager retries
        // the open.
        assertNull(busy.cameraController.getCamera());
        PictureCamera.busy = false;
        View pager = busy.findViewById(R.id.mainviewpager);
        pager.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100, 0));
        assertTrue(shadowOf(busy.cameraController.getCamera()).isPreviewing());

        busy.cameraController.timerTask.run();
        shadowOf(Looper.getMainLooper()).idle();
        // The same holds after the idle stop: a failed reopen from the resume button also leaves
        // no camera until a touch.
        PictureCamera.busy = true;
        busy.findViewById(R.id.ResumeOpenCamera).performClick();
        assertNull(busy.cameraController.getCamera());
        PictureCamera.busy = false;
        pager.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100, 0));
        assertTrue(shadowOf(busy.cameraController.getCamera()).isPreviewing());
    }

    @Test
    public void photoIsRecognisedAndSavedAndTheResultPageOpens() throws Exception {
        // A network fix at 39.9, 116.4 is delivered before capture, so the cookie the request
        // sends carries a location.
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        // The expected keyword, red 64x48, names this base colour and the 64x48 size jpeg() draws.
        PictureCamera.jpeg = jpeg(Color.RED, Color.BLUE);
        activity.findViewById(R.id.shutter).performClick();
        assertEquals(View.VISIBLE, activity.recognizeTip.getVisibility());
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(GeneralRecognitionResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("red 64x48", result.getStringExtra("key_word"));
        assertTrue(result.getStringExtra("url").startsWith("http://search-api.example/api/proxy/search?word=red"));
        assertFalse(activity.isRecognizing);
        // One file in the public Pictures directory shows that the capture was saved.
        assertEquals(1, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).list().length);
        // The request's cookie equals LocationHelper's value, and it went over a secure
        // connection.
        assertEquals("BAIDULOC=" + LocationHelper.getUrlCookie(), server.lastCookie);
        assertTrue(server.lastCookie.startsWith("BAIDULOC=12957"));
        assertTrue(server.lastSecure);
    }

    @Test
    public void aRequestThatFailsIsReportedOnceAsANetworkError() {
        // With the server stopped the request fails, and the handler must receive exactly one
        // message, with what equal to 2.
        server.stop();
        List<Integer> reports = new ArrayList<Integer>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                reports.add(msg.what);
            }
        };
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        // run() on this thread rather than start(), so the failure is posted before idle()
        // delivers it.
        new ImageIdentifyThread(activity, handler, photo, null).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(2), reports);
    }

    @Test
    public void unrecognisedPhotoShowsTheErrorStateAndTheShutterWorksAgain() throws Exception {
        // An all-grey photo: the error icon shows, no page opens and the preview keeps going.
        PictureCamera.jpeg = jpeg(Color.GRAY, Color.GRAY);
        activity.findViewById(R.id.shutter).performClick();
        waitFor(() -> !activity.isRecognizing);
        assertEquals(View.VISIBLE, activity.networkErrorIcon.getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(shadowOf(activity.cameraController.getCamera()).isPreviewing());

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the shutter only toasts, recognition never starts, and the
        // preview keeps running.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Camera camera = activity.cameraController.getCamera();
        activity.findViewById(R.id.shutter).performClick();
        assertFalse(activity.isRecognizing);
        assertEquals(activity.getString(R.string.network_not_available), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(camera).isPreviewing());
    }

    @Test
    public void previewAndPictureSizesFollowTheScreen() {
        Camera camera = activity.cameraController.getCamera();
        Camera.Parameters parameters = camera.getParameters();
        // A 470x320 preview size matches the 320x470 surface turned sideways; from the picture
        // list, 960 is the width the controller ends up with.
        shadowOf(parameters).addSupportedPreviewSize(470, 320);
        parameters.set("picture-size-values", "1280x720,960x640,640x480,320x240");
        activity.cameraController.setCameraParameters();
        assertEquals(470, camera.getParameters().getPreviewSize().width);
        assertEquals(960, camera.getParameters().getPictureSize().width);
        assertNotNull(activity.cameraController.getBackParameters());
    }

    private static MotionEvent touch(int action, float x, float y, float secondX) {
        long now = SystemClock.uptimeMillis();
        // A secondX of 0 means a one-finger event; any other value adds a second pointer at the
        // same y.
        if (secondX == 0) {
            return MotionEvent.obtain(now, now, action, x, y, 0);
        }
        MotionEvent.PointerProperties[] properties = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
        MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
        for (int i = 0; i < 2; i++) {
            properties[i].id = i;
            coords[i].x = i == 0 ? x : secondX;
            coords[i].y = y;
        }
        // Two pointers with ids 0 and 1, no meta or button state, x and y precision 1, device 0,
        // and no edge flags, source or flags.
        return MotionEvent.obtain(now, now, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * A 64x48 JPEG in one colour with a 16x16 square of the other.
     */
    static byte[] jpeg(int colour, int square) {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        Canvas canvas = new Canvas(bitmap);
        // The clip from (24,16) to (40,32), 16 pixels each way, makes drawColor fill only the
        // centre square.
        canvas.clipRect(24, 16, 40, 32);
        canvas.drawColor(square);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * Lets the identify thread run and the main looper deliver what it posts.
     */
    public static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Up to 200 polls 50 ms apart, about ten seconds, idling the main looper after each sleep;
        // the final assert fails if the condition never held.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
