/*
 * Draws ZXing-made QR codes into a synthetic NV21 frame and runs that one frame through
 * BarcodePreviewCallback with a Robolectric camera. The test reads back the message the callback
 * posts to a main-looper handler: 1001 carrying a DecodedBarcode when a code is found, or 1000
 * with no object when none is. The decoded address-book results then feed AddressBookResultView,
 * whose row titles are checked at the end. The what and obj fields are the only path from the
 * handler to the assertions.
 */
package com.baidu.qingpai.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.qingpai.R;
import com.baidu.qingpai.barcode.result.AddressBookResult;
import com.baidu.qingpai.barcode.result.ParsedResultType;
import com.baidu.qingpai.barcode.result.TextResult;
import com.baidu.qingpai.ui.AddressBookResultView;
import com.baidu.qingpai.util.Constants;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Preview frames holding a code made here go through BarcodePreviewCallback, its crop and the
 * decoder, as the camera screen hands them on.
 */
@RunWith(RobolectricTestRunner.class)
public class BarcodeDecodeTest {

    // 640x480 preview; the screen frame (40,100)-(240,300) crops preview columns 80..320, rows 220..460.
    private static final int W = 640, H = 480;
    private static final Rect FRAME = new Rect(40, 100, 240, 300);
    /**
     * Two TEL fields give two phone rows, while the VCARD below has one; the row-numbering test
     * depends on that difference.
     */
    private static final String MECARD = "MECARD:N:Li,Lei;TEL:01012345678;TEL:13900000000;"
            + "EMAIL:li@example.com;ADR:Haidian,Beijing;;";
    private static final String VCARD = "BEGIN:VCARD\nVERSION:3.0\nN:Han;Mei\nTEL;TYPE=CELL:13811112222\n"
            + "ORG:Example\nEND:VCARD";

    /**
     * Written by the handler from the posted message; if nothing is posted, these keep their
     * earlier values.
     */
    private int what;
    private Object obj;

    /** Feeds one frame with the matrix drawn at (x, y). */
    private void feed(BitMatrix code, int x, int y) throws Exception {
        // NV21 is a W*H luminance plane followed by a half-size interleaved chroma plane, so
        // 640x480 needs 460800 bytes; only luminance bytes are drawn on.
        byte[] nv21 = new byte[W * H * 3 / 2];
        // 255 everywhere gives a white background around the code.
        java.util.Arrays.fill(nv21, (byte) 255);
        for (int my = 0; my < code.getHeight(); my++) {
            for (int mx = 0; mx < code.getWidth(); mx++) {
                // Row-major luminance index of preview row y+my, column x+mx; set modules become
                // black (0).
                nv21[(y + my) * W + x + mx] = code.get(mx, my) ? 0 : (byte) 255;
            }
        }
        Camera camera = Camera.open();
        Camera.Parameters params = camera.getParameters();
        // Matches the preview size to the W x H frame buffer built above.
        params.setPreviewSize(W, H);
        camera.setParameters(params);
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                what = msg.what;
                obj = msg.obj;
            }
        };
        // Makes any AsyncTask started by the callback run on the calling thread, so decoding
        // completes inside onPreviewFrame.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        BarcodePreviewCallback callback = new BarcodePreviewCallback(
                RuntimeEnvironment.getApplication(), handler, camera, FRAME);
        callback.startDecoding();
        callback.onPreviewFrame(nv21, camera);
        // Delivers the posted message to the handler, which fills what and obj.
        ShadowLooper.idleMainLooper();
    }

    private DecodedBarcode scanQr(String content) throws Exception {
        // Placed at (100, 240), the 200x200 matrix covers columns 100..299 and rows 240..439,
        // inside the crop of columns 80..320 and rows 220..460.
        feed(new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 200, 200), 100, 240);
        assertEquals(1001, what);
        DecodedBarcode result = (DecodedBarcode) obj;
        assertEquals(Constants.BarcodeType.QR_CODE, result.getType());
        assertEquals(content, result.getContent());
        return result;
    }

    @Test
    public void codeOutsideTheCropIsNotFound() throws Exception {
        // Inside the region that swapped crop axes would give, outside the real one.
        feed(new QRCodeWriter().encode("outside", BarcodeFormat.QR_CODE, 200, 200), 240, 100);
        assertEquals(1000, what);
        assertNull(obj);
    }

    /**
     * MECARDs and URIs are read on the camera screen (BarcodeScanTest); vCards, and any other
     * kind of content, here.
     */
    @Test
    public void factoryReadsVCardsAndTakesOtherKindsAsText() throws Exception {
        AddressBookResult vcard = (AddressBookResult) scanQr(VCARD).getResultData();
        assertEquals(ParsedResultType.ADDRESSBOOK, vcard.getType());
        assertEquals("Example", vcard.getOrganization());
        // The first phone type comes from TYPE=CELL on the vCard's TEL line.
        assertEquals("CELL", vcard.getPhoneTypes()[0]);

        // Starts like a tel: URI but carries extra words, and is still returned as plain text.
        TextResult text = (TextResult) scanQr("tel:12345 and more").getResultData();
        assertEquals(ParsedResultType.TEXT, text.getType());
        assertEquals("tel:12345 and more", text.getText());
    }

    @Test
    public void addressBookRowsAreNumberedOnlyForSeveralValues() throws Exception {
        String tag = RuntimeEnvironment.getApplication()
                .getString(R.string.barcode_addressbook_telephone);
        // Rows: name, phone 1, phone 2, email, address.
        LinearLayout rows = rows(MECARD);
        // Row 0 is the name, so the two phone rows are 1 and 2, and each title carries its index
        // before the colon.
        assertEquals(tag + "1:", title(rows, 1));
        assertEquals(tag + "2:", title(rows, 2));
        // Rows: name, phone, organization.
        assertEquals(tag + ":", title(rows(VCARD), 1));
    }

    private LinearLayout rows(String card) throws Exception {
        Dialog dialog = new Dialog(RuntimeEnvironment.getApplication());
        new AddressBookResultView(dialog, (AddressBookResult) scanQr(card).getResultData())
                .populate(null);
        // The view writes its rows into the dialog's address_book_content layout.
        return (LinearLayout) dialog.findViewById(R.id.address_book_content);
    }

    private static String title(LinearLayout rows, int row) {
        // Each row holds its title in an item_name TextView.
        return ((TextView) rows.getChildAt(row).findViewById(R.id.item_name)).getText().toString();
    }
}
