/*
 * Runs the gallery crop screen, the recognition result pages, the secondary web page and the
 * search page under Robolectric, with a local recognition server started before each test and
 * stopped after it. Helpers register small JPEGs under content URIs and open the crop activity
 * once its bitmap has loaded. Synthetic touches mark a region, and identify is clicked before the
 * keyword extra of the next started activity is read. Several tests stop the server partway
 * through to reach the network-error paths, so the order of steps inside them matters.
 */
package com.baidu.qingpai;

import static com.baidu.qingpai.CameraScreenTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.baidu.qingpai.barcode.DecodedBarcode;
import com.baidu.qingpai.standin.RecognitionServer;
import com.baidu.qingpai.util.Constants;
import com.baidu.qingpai.util.ImageUtils;
import com.baidu.qingpai.util.ResponseParser;
import com.baidu.qingpai.viewpager.MainViewPager;
import com.baidu.searchbox.barcode.BarcodeResult;
import com.google.zxing.BarcodeFormat;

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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Native graphics make bitmaps decode with real pixels, which the colour and size in the returned
 * keywords depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryAndWebPagesTest {
    /**
     * A format string with one placeholder for the query; tests build expected URLs with it, with
     * '+' or a space between the words as each case gives.
     */
    private static final String SEARCH = RecognitionServer.SEARCH_URL;
    private static final String SHOP = "http://shop.example/item";
    /**
     * A new instance is created per test; some tests stop it partway through to force network
     * failures, and tearDown stops it again.
     */
    private RecognitionServer server;

    /**
     * Counts the stops of each page.
     */
    @Implements(WebView.class)
    public static class StoppableWebView extends ShadowWebView {
        /**
         * Each WebView has its own shadow, so the popup and the main page keep separate counts.
         */
        int stops;

        @Implementation
        protected void stopLoading() {
            // Only counts the call; nothing is passed on, so no load is really stopped.
            stops++;
        }
    }

    /**
     * A gallery that keeps no orientation row for its images.
     */
    public static class NoOrientationGallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // An empty cursor with the requested columns, so a lookup of an image's orientation
            // finds no row.
            return new MatrixCursor(projection);
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as a JPEG, whatever its path.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = RecognitionServer.start();
        // Granted before any activity is built in the test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void galleryImageIsMarkedIdentifiedCancelledResetAndPickedAgain() throws Exception {
        // The authority matches the URIs made by picture(), so queries go to this provider while
        // stream reads use the suppliers registered on the resolver.
        Robolectric.setupContentProvider(NoOrientationGallery.class, "gallery.example");
        PaiPaiLeActivity camera = CameraHost.startCameraScreen().get();
        camera.findViewById(R.id.gallery).performClick();
        Intent pick = shadowOf(camera).getNextStartedActivity();
        // Handing back the gallery pick makes the camera screen start the crop activity for that
        // URI, which is taken next.
        shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture("1", Color.RED)));
        ScaleImageActivity activity = open(shadowOf(camera).getNextStartedActivity().getData());
        View loading = activity.findViewById(R.id.loading_container);

        // Dragging from (10,20) to (110,220) marks a region 100 wide and 200 tall, which the
        // keyword "red 100x200" below confirms.
        mark(activity, 10, 20, 110, 220);
        activity.identifyButton.performClick();
        Intent result = nextStarted(activity);
        assertEquals(GeneralRecognitionResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("red 100x200", result.getStringExtra("key_word"));
        // The keyword goes into the search URL with '+' in place of the space.
        assertEquals(String.format(SEARCH, "red+100x200"), result.getStringExtra("url"));
        // Once the result is started, the temporary file identify_src.jpg must no longer be held
        // open by this process.
        assertFalse(isOpen(new File(activity.getFilesDir(), "identify_src.jpg")));

        // The second click cancels the request the first one started, so the loading overlay is
        // hidden again.
        activity.identifyButton.performClick();
        activity.identifyButton.performClick();
        assertEquals(View.GONE, loading.getVisibility());
        // Waiting 500 ms and draining the main looper shows that the cancelled request never
        // starts a result page late.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Reset drops the mark, so the whole image goes.
        activity.findViewById(R.id.refresh).performClick();
        assertEquals("red 64x48", identify(activity));

        activity.findViewById(R.id.select_image).performClick();
        pick = shadowOf(activity).getNextStartedActivity();
        // Kept so the wait below can tell when the second pick has been decoded and has replaced
        // it.
        Bitmap first = activity.sourceBitmap;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture("2", Color.BLUE)));
        waitFor(() -> activity.sourceBitmap != first);
        assertEquals("blue 64x48", identify(activity));

        Bitmap shown = activity.sourceBitmap;
        // Leaving the screen finishes it and recycles the bitmap it was showing.
        activity.findViewById(R.id.back_btn).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(shown.isRecycled());
    }

    @Test
    public void cropWithoutMaxXRunsToTheEdgesAndErrorsGiveToasts() throws Exception {
        Uri bad = Uri.parse("content://gallery.example/images/3");
        // Ten bytes that are no image, so the decode fails and shows the format-error toast.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(bad, () -> new ByteArrayInputStream(new byte[10]));
        Robolectric.buildActivity(ScaleImageActivity.class, new Intent().setData(bad)).setup();
        waitFor(() -> toastIs(R.string.image_file_format_error));

        ScaleImageActivity activity = open(picture("1", Color.RED));
        // A drag with no horizontal extent still yields a crop 320 wide, not zero.
        mark(activity, 0, 100, 0, 300);
        assertEquals("red 320x314", identify(activity));
        // With the server down, identify fails with the unstable-network toast.
        server.stop();
        activity.identifyButton.performClick();
        waitFor(() -> toastIs(R.string.network_not_stable));

        // With no active network the toast is shown at once, without waiting, so the check comes
        // before any request is made.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.identifyButton.performClick();
        assertTrue(toastIs(R.string.network_not_available));
    }

    @Test
    public void resultPageTakesTheScriptKeywordSearchesAndOpensOtherSites() {
        // The url extra is loaded directly and key_word fills the search box.
        Activity page = start(GeneralRecognitionResultActivity.class, new Intent().putExtra("url", SHOP).putExtra("key_word", "red 64x48"));
        assertEquals(SHOP, shadowOf(web(page)).getLastLoadedUrl());
        assertEquals("red 64x48", text(page, R.id.search_input));

        ((KeywordScriptInterface) shadowOf(web(page)).getJavascriptInterface("qingpai")).setKeyword("red shoes");
        View box = page.findViewById(R.id.search_input);
        shadowOf(Looper.getMainLooper()).idle();
        // A tap 5 pixels in from the right edge of the box loads the search URL for the keyword
        // the script set.
        touch(box, MotionEvent.ACTION_DOWN, box.getWidth() - 5, 10);
        touch(box, MotionEvent.ACTION_UP, box.getWidth() - 5, 10);
        assertEquals(String.format(SEARCH, "red shoes"), shadowOf(web(page)).getLastLoadedUrl());

        WebViewClient client = shadowOf(web(page)).getWebViewClient();
        // A link to another page is taken over: the call returns true and starts the third page,
        // carrying the URL and the current keyword as third_key_word.
        assertTrue(client.shouldOverrideUrlLoading(web(page), "http://shop.example/2"));
        Intent third = shadowOf(page).getNextStartedActivity();
        assertEquals(ThirdWebPageActivity.class.getName(), third.getComponent().getClassName());
        assertEquals("http://shop.example/2", third.getStringExtra("url"));
        assertEquals("red shoes", third.getStringExtra("third_key_word"));
    }

    @Test
    public void resultPageInputsStatesAndHomeCancel() throws Exception {
        // One code the server finds, which loads its search URL, and one it does not, which shows
        // no_goods.
        Activity found = result("barcode", barcode("6901234567892"));
        waitFor(() -> String.format(SEARCH, "6901234567892").equals(shadowOf(web(found)).getLastLoadedUrl()));
        Activity unknown = result("barcode", barcode("6901234567890"));
        waitFor(() -> unknown.findViewById(R.id.no_goods).getVisibility() == View.VISIBLE);
        // For a cover result, the url inside response_params is loaded.
        Activity cover = result("cover", "{\"response_params\":{\"url\":\"" + SHOP + "\",\"data_detail\":{\"keyword\":\"blue\"}}}");
        assertEquals(SHOP, shadowOf(web(cover)).getLastLoadedUrl());

        GeneralRecognitionResultActivity left = result("barcode", barcode("6901234567892"));
        // The home-key broadcast stops the load and clears resultLoader.
        left.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(left.resultLoader);

        assertTrue(server.lastSecure);
        server.stop();
        // With the server down, the test waits for the loader thread to end and then drains the
        // looper so its posted UI change runs; net_error shows and no_goods stays hidden.
        GeneralRecognitionResultActivity unreachable = result("barcode", barcode("6901234567892"));
        waitFor(() -> !unreachable.resultLoader.isAlive());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, unreachable.findViewById(R.id.net_error).getVisibility());
        assertEquals(View.GONE, unreachable.findViewById(R.id.no_goods).getVisibility());

        // With no network at all, net_error is visible as soon as the page is set up.
        shadowOf((ConnectivityManager) left.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity offline = result("barcode", barcode("6901234567892"));
        assertEquals(View.VISIBLE, offline.findViewById(R.id.net_error).getVisibility());
    }

    @Test
    public void browserClientSendsApksAndMapLinksOutAndDropsMapLinksWithoutMapApp() {
        Activity page = result("url", String.format(SEARCH, "red"));
        WebViewClient client = shadowOf(web(page)).getWebViewClient();
        // An .apk link is handed out as an ACTION_VIEW intent with the same URL.
        assertTrue(client.shouldOverrideUrlLoading(web(page), "http://shop.example/app.apk"));
        Intent apk = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, apk.getAction());
        assertEquals("http://shop.example/app.apk", apk.getDataString());
        String map = "baidumap://map/direction?destination=shop";
        // With no launcher entry for the map package, the map-scheme link is not overridden and
        // nothing is started.
        assertFalse(client.shouldOverrideUrlLoading(web(page), map));
        assertNull(shadowOf(page).getNextStartedActivity());

        ResolveInfo mapApp = new ResolveInfo();
        mapApp.activityInfo = new ActivityInfo();
        mapApp.activityInfo.packageName = "com.baidu.BaiduMap";
        // Registering a launcher entry for that package makes the same link go out as exactly one
        // intent.
        shadowOf(page.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), mapApp);
        assertTrue(client.shouldOverrideUrlLoading(web(page), map));
        assertEquals(map, shadowOf(page).getNextStartedActivity().getDataString());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void sampleSizeIsTheLargerRatioSnappedToAPowerOfTwoWithinTwentyPercent() throws Exception {
        // For a 1000x1000 request, 1400 gives 1; 9000 gives 8, since 9 is within a fifth above 8;
        // 5000 stays 5, since 5 is more than a fifth above 4.
        assertEquals(1, sampleSize(1400, 1000));
        assertEquals(8, sampleSize(1000, 9000));
        assertEquals(5, sampleSize(5000, 1000));

        // A request with no width is refused rather than sampled.
        Uri uri = picture("1", Color.RED);
        // A width of 0 must give null. The load runs on its own daemon thread, so a hang fails at
        // the 10-second timeout instead of blocking the run.
        FutureTask<Bitmap> noWidth = new FutureTask<Bitmap>(() -> ImageUtils.loadScaledBitmap(RuntimeEnvironment.getApplication(), uri, 0, 470, 0));
        Thread loading = new Thread(noWidth);
        loading.setDaemon(true);
        loading.start();
        assertNull(noWidth.get(10, TimeUnit.SECONDS));
    }

    @Test
    public void parsersGiveNullForBadJsonMissingKeysAndNonObjectParams() {
        // Each case covers non-JSON, a missing response_params, non-object params, a non-object
        // data_detail and a missing keyword; a numeric url comes back as the string "5".
        assertParsed(null, null, "not json");
        assertParsed(null, null, "{}");
        assertParsed(null, null, "{\"response_params\":\"x\"}");
        assertParsed(null, null, "{\"response_params\":{\"data_detail\":\"x\"}}");
        assertParsed(null, null, "{\"response_params\":{\"data_detail\":{}}}");
        assertParsed("5", "red", "{\"response_params\":{\"url\":5,\"data_detail\":{\"keyword\":\"red\"}}}");
    }

    @Test
    @Config(shadows = StoppableWebView.class)
    public void thirdPagePopupBarAndCameraButton() {
        Activity page = start(ThirdWebPageActivity.class, new Intent().putExtra("url", SHOP).putExtra("third_key_word", "red shoes"));
        assertEquals(SHOP, shadowOf(web(page)).getLastLoadedUrl());
        assertEquals("red shoes", text(page, R.id.search_third));
        View bar = page.findViewById(R.id.result_bottom_bar_third);

        // The page puts its popup WebView into the transport carried by the message and shows the
        // bottom bar.
        WebView.WebViewTransport transport = web(page).new WebViewTransport();
        shadowOf(web(page)).getWebChromeClient().onCreateWindow(web(page), false, true, Message.obtain(new Handler(Looper.getMainLooper()), 0, transport));
        WebView popup = transport.getWebView();
        assertEquals(View.VISIBLE, bar.getVisibility());
        View refresh = page.findViewById(R.id.bottom_refresh_third);
        // Once the popup starts loading, the refresh button takes the cancel_loading id. The first
        // click stops only the popup, and the second reloads it.
        shadowOf(popup).getWebViewClient().onPageStarted(popup, SHOP, null);
        assertEquals(R.id.cancel_loading, refresh.getId());
        refresh.performClick();
        assertEquals(1, ((StoppableWebView) shadowOf(popup)).stops);
        assertEquals(0, ((StoppableWebView) shadowOf(web(page))).stops);
        refresh.performClick();
        assertEquals(1, shadowOf(popup).getReloadInvocations());
        // Two history entries, so both going back and going forward are possible.
        shadowOf(popup).pushEntryToHistory(SHOP);
        shadowOf(popup).pushEntryToHistory(SHOP + "/2");
        page.findViewById(R.id.bottom_go_back_third).performClick();
        page.findViewById(R.id.bottom_go_forward_third).performClick();
        assertEquals(1, shadowOf(popup).getGoBackInvocations());
        assertEquals(1, shadowOf(popup).getGoForwardInvocations());
        // Closing destroys the popup and hides the bar again.
        page.findViewById(R.id.bottom_close_third).performClick();
        assertTrue(shadowOf(popup).wasDestroyCalled());
        assertEquals(View.GONE, bar.getVisibility());

        // The camera button restarts the camera screen with only FLAG_ACTIVITY_CLEAR_TOP and sets
        // normal mode.
        MainViewPager.setScanMode(0);
        page.findViewById(R.id.start_camera_third).performClick();
        Intent camera = shadowOf(page).getNextStartedActivity();
        assertEquals(PaiPaiLeActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, camera.getFlags());
        assertTrue(MainViewPager.isNormalMode);
        // With no url extra, the third page loads a fixed home address.
        assertEquals("http://m.baidu.com", shadowOf(web(start(ThirdWebPageActivity.class, new Intent()))).getLastLoadedUrl());
    }

    @Test
    public void searchPageOpensTheResultsOfATypedKeyword() {
        Activity third = start(ThirdWebPageActivity.class, new Intent());
        // Lifting a touch on the search field starts the search page; its intent is used to build
        // it.
        touch(third.findViewById(R.id.search_third), MotionEvent.ACTION_UP, 10, 10);
        Activity search = start(PaiPaiLeSearch.class, shadowOf(third).getNextStartedActivity());
        View button = search.findViewById(R.id.search_button);
        // With an empty keyword, clicking search starts nothing.
        button.performClick();
        assertNull(shadowOf(search).getNextStartedActivity());
        ((TextView) search.findViewById(R.id.search_keyword)).setText("red shoes");
        button.performClick();
        Intent results = shadowOf(search).getNextStartedActivity();
        assertEquals(String.format(SEARCH, "red shoes"), results.getStringExtra("url"));
        assertEquals("red shoes", results.getStringExtra("key_word"));
        search.onBackPressed();
        assertTrue(search.isFinishing());
    }

    // A 64x48 JPEG that the gallery serves through the content resolver.
    private static Uri picture(String id, int colour) {
        Uri uri = Uri.parse("content://gallery.example/images/" + id);
        byte[] jpeg = CameraScreenTest.jpeg(colour, Color.GREEN);
        // The bytes are made once, and each open gets a new stream over them, so the image can be
        // read more than once.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(jpeg));
        return uri;
    }

    private static ScaleImageActivity open(Uri uri) throws InterruptedException {
        // The test waits for sourceBitmap so no step runs before the image has loaded.
        ScaleImageActivity activity = Robolectric.buildActivity(ScaleImageActivity.class, new Intent().setData(uri)).setup().get();
        waitFor(() -> activity.sourceBitmap != null);
        return activity;
    }

    private static void mark(Activity activity, float x1, float y1, float x2, float y2) {
        View image = activity.findViewById(R.id.scale_image);
        // Down, move and up with the same end point, so the mark runs from the first point to the
        // second.
        touch(image, MotionEvent.ACTION_DOWN, x1, y1);
        touch(image, MotionEvent.ACTION_MOVE, x2, y2);
        touch(image, MotionEvent.ACTION_UP, x2, y2);
    }

    private static String identify(ScaleImageActivity activity) throws InterruptedException {
        activity.identifyButton.performClick();
        return nextStarted(activity).getStringExtra("key_word");
    }

    private static Intent nextStarted(Activity activity) throws InterruptedException {
        // Peeking while waiting leaves the intent queued for the get that follows.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    // Whether this process still holds the file open.
    private static boolean isOpen(File file) throws IOException {
        // Each entry is a symlink to what the descriptor refers to; it is compared with the file's
        // canonical path.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                if (Files.readSymbolicLink(fd.toPath()).equals(file.getCanonicalFile().toPath())) {
                    return true;
                }
            } catch (IOException gone) {
                // Closed while listed.
            }
        }
        return false;
    }

    private static boolean toastIs(int text) {
        // Compares only the latest toast, so an earlier one with the same text does not count.
        return RuntimeEnvironment.getApplication().getString(text).equals(ShadowToast.getTextOfLatestToast());
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Drains the main looper so work posted during setup has run before the test checks
        // anything.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static GeneralRecognitionResultActivity result(String extra, java.io.Serializable value) {
        return start(GeneralRecognitionResultActivity.class, new Intent().putExtra(extra, value));
    }

    private static WebView web(Activity page) {
        return page.findViewById(R.id.browser_webview);
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static DecodedBarcode barcode(String code) throws Exception {
        // The constructor is not public, so it is opened by reflection to build an EAN-13 result
        // for the code.
        Constructor<BarcodeResult> made = BarcodeResult.class.getDeclaredConstructor(BarcodeFormat.class, String.class);
        made.setAccessible(true);
        return new DecodedBarcode(made.newInstance(BarcodeFormat.EAN_13, code), Constants.BarcodeType.BAR_CODE);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with no meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    // For a 1000x1000 request.
    private static int sampleSize(int width, int height) {
        // Only the out sizes are set, so the calculation runs with no bitmap decoded.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = width;
        options.outHeight = height;
        return ImageUtils.calculateInSampleSize(options, 1000, 1000);
    }

    private static void assertParsed(String url, String keyword, String json) {
        // The three URL parsers and the three keyword parsers must each give the same answer for
        // the input.
        for (String parsed : new String[] { ResponseParser.parseUrl(json), ResponseParser.parseUrlFromResponse(json), ResponseParser.parseLinkUrl(json) }) {
            assertEquals(url, parsed);
        }
        for (String parsed : new String[] { ResponseParser.parseKeyword(json), ResponseParser.parseSearchKeyword(json), ResponseParser.parseDetailKeyword(json) }) {
            assertEquals(keyword, parsed);
        }
    }
}
