/*
 * Drives the barcode tab of the camera screen with codes drawn in the test. setUp starts the
 * recognition server, grants phone-state permission, makes AsyncTasks run inline, opens the camera
 * screen and selects the barcode tab. feed() draws a ZXing BitMatrix into a white NV21 frame at
 * the on-screen scan rectangle and hands it over through OneShotCamera, the only route frames take
 * into the app. Its boolean tells whether the app was waiting for a frame. resultPage() and
 * scanQr() build on feed() to reach the result activity or the latest dialog.
 */
package com.baidu.qingpai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.qingpai.barcode.DecodedBarcode;
import com.baidu.qingpai.standin.RecognitionServer;
import com.baidu.qingpai.ui.WebBrowserView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * The barcode tab: preview frames holding codes made here, handed over as the device hands the
 * one-shot preview frame, up to the result page or the result dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraHost.OneShotCamera.class)
public class BarcodeScanTest {
    private RecognitionServer server;
    private PaiPaiLeActivity activity;

    @Before
    public void setUp() throws Exception {
        server = RecognitionServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Any AsyncTask runs on the calling thread, so a fed frame is decoded before feed()
        // returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = CameraHost.startCameraScreen().get();
        click(R.id.tabbarcode);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void failedFramesAskForTheNextUntilTheTabIsLeft() {
        // Each undecodable frame re-arms the one-shot callback, so the next feed finds a waiter.
        assertTrue(feed(null));
        assertTrue(feed(null));
        click(R.id.tabnormal);
        // The frame asked for before leaving fails, and no other is asked for.
        assertTrue(feed(null));
        assertFalse(feed(null));
    }

    @Test
    public void afterTheIdleStopATapReopensTheCameraAndDecodingGoesOn() {
        // The idle timer's task runs at once instead of after its delay, and idle() delivers what
        // it posts.
        activity.cameraController.timerTask.run();
        idle();
        CameraHost.OneShotCamera.oneShot = null; // the released camera hands on no frame
        click(R.id.ResumeOpenCamera);
        assertTrue(feed(null));
        assertTrue(feed(null));
    }

    @Test
    public void productCodeOpensTheResultPageWithItsLookup() throws Exception {
        GeneralRecognitionResultActivity page = resultPage("690123456789");
        // The writer appends the EAN-13 check digit to the 12 digits given: odd places 6+0+2+4+6+8
        // = 26, even places (9+1+3+5+7+9)×3 = 102, total 128, check digit 2.
        assertEquals("6901234567892", page.keyWord);
        // The page's web view loads the search URL built from the full 13-digit code.
        assertEquals(String.format(RecognitionServer.SEARCH_URL, "6901234567892"),
                shadowOf(((WebBrowserView) page.findViewById(R.id.web_browser_container)).getWebView()).getLastLoadedUrl());

        // An in-store number names no product.
        click(R.id.tabbarcode);
        assertEquals(View.VISIBLE, resultPage("200123456789").findViewById(R.id.no_goods).getVisibility());
    }

    @Test
    public void qrCodesShowTheirDialogWithCopyOpenAndAddContact() throws Exception {
        Dialog dialog = scanQr("Shelf 7, aisle 3");
        // The text dialog's copy button puts the scanned text on the clipboard.
        dialog.findViewById(R.id.text_copy).performClick();
        assertEquals("Shelf 7, aisle 3", clipboard());
        dialog.findViewById(R.id.dialog_close).performClick();
        idle();
        assertFalse(dialog.isShowing());

        dialog = scanQr("http://example.com/item?id=7");
        dialog.findViewById(R.id.url_content_copy).performClick();
        assertEquals("http://example.com/item?id=7", clipboard());
        dialog.findViewById(R.id.open_url).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://example.com/item?id=7", open.getDataString());
        idle();

        // The MECARD name Li,Lei reaches the insert intent as Lei Li, and the second TEL, shown in
        // row 2, becomes the secondary phone.
        dialog = scanQr("MECARD:N:Li,Lei;TEL:01012345678;TEL:13900000000;EMAIL:li@example.com;;");
        ViewGroup rows = (ViewGroup) dialog.findViewById(R.id.address_book_content);
        rows.getChildAt(2).findViewById(R.id.action_icon).performClick();
        assertEquals("13900000000", clipboard());
        dialog.findViewById(R.id.add_contact).performClick();
        Intent contact = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContactsContract.Intents.Insert.ACTION, contact.getAction());
        assertEquals("Lei Li", contact.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("13900000000", contact.getStringExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE));
        assertEquals("li@example.com", contact.getStringExtra(ContactsContract.Intents.Insert.EMAIL));
        // Adding a contact also dismisses the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void emptyContentToastsClosesAndScanningGoesOn() throws Exception {
        // A vCard with no fields counts as empty content: a toast appears, the dialog closes, and
        // the next scan still opens a dialog.
        Dialog dialog = scanQr("BEGIN:VCARD\nEND:VCARD");
        assertEquals(activity.getString(R.string.qrcode_content_is_null), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        assertTrue(scanQr("next").isShowing());
    }

    private GeneralRecognitionResultActivity resultPage(String code) throws Exception {
        feed(new EAN13Writer().encode(code, BarcodeFormat.EAN_13, 160, 60));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(GeneralRecognitionResultActivity.class.getName(), intent.getComponent().getClassName());
        // startsWith, because the decoded content also carries the check digit.
        assertTrue(((DecodedBarcode) intent.getSerializableExtra("barcode")).getContent().startsWith(code));
        GeneralRecognitionResultActivity page = Robolectric.buildActivity(GeneralRecognitionResultActivity.class, intent).setup().get();
        // resultLoader is a thread; waitFor polls until it has been created and has ended, idling
        // the looper between polls.
        CameraScreenTest.waitFor(() -> page.resultLoader != null && !page.resultLoader.isAlive());
        idle();
        return page;
    }

    private Dialog scanQr(String content) throws Exception {
        // The assert checks that the app was waiting for this frame.
        assertTrue(feed(new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 150, 150)));
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Hands a white frame, with the code upright in the scan frame as the screen shows it, to the
     * callback waiting for the next frame; false when none waits.
     */
    private boolean feed(BitMatrix code) {
        Camera camera = activity.cameraController.getCamera();
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The framing rect is in screen pixels, and its centre places the code where the scan
        // frame is drawn.
        Rect scan = activity.viewPager.getBarcodeRectView().computeFramingRect(activity, 0);
        // NV21 holds a width×height luma plane plus a half-size interleaved chroma plane; filling
        // everything with 255 makes the luma plane white.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(nv21, (byte) 255);
        for (int y = 0; code != null && y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                // The preview lies across the screen: its columns run down, its rows leftwards.
                int screenX = scan.centerX() - code.getWidth() / 2 + x;
                int screenY = scan.centerY() - code.getHeight() / 2 + y;
                // Screen point (sx, sy) lands at preview row height−1−sx, column sy; with a
                // preview height of 320, screen x 0 maps to row 319 and screen y 100 to column
                // 100.
                nv21[(size.height - 1 - screenX) * size.width + screenY] = code.get(x, y) ? 0 : (byte) 255;
            }
        }
        // Returns false with no waiter, and clears the callback either way.
        boolean asked = CameraHost.OneShotCamera.frame(nv21, camera);
        idle();
        return asked;
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private String clipboard() {
        ClipboardManager manager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Expects something to have been copied, since an empty clipboard yields no clip to read.
        return manager.getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static void idle() {
        // Runs all main-looper work due now.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
