/*
 * Feeds one network location fix to LocationHelper and checks the cookie it builds. The cookie has
 * five underscore-separated fields: integer Mercator x and y, the accuracy, one further field and
 * the fix time.
 */
package com.baidu.qingpai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.baidu.qingpai.util.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationReceiverTest {

    @Test
    public void aNetworkFixBecomesTheCookie() {
        Context context = RuntimeEnvironment.getApplication();
        LocationHelper helper = new LocationHelper(context);
        // Cleared first so no cookie left by earlier code passes the checks; none exists until a
        // fix arrives.
        helper.clearUrlCookie();
        helper.startLocating();
        assertNull(LocationHelper.getUrlCookie());

        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(39.915);
        fix.setLongitude(116.404);
        fix.setAccuracy(35.9f);
        fix.setTime(1300000000000L);
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(fix);
        // Draining the main looper delivers the simulated fix to the listener.
        shadowOf(Looper.getMainLooper()).idle();

        double[] mercator = Utility.lonLatToMercator(116.404, 39.915);
        String cookie = LocationHelper.getUrlCookie();
        // An accuracy of 35.9 appears as 35, so it is truncated, as are the Mercator values.
        assertTrue(cookie, cookie.startsWith((int) mercator[0] + "_" + (int) mercator[1] + "_35_"));
        assertTrue(cookie, cookie.endsWith("_1300000000000"));
        assertEquals(5, cookie.split("_").length);
        helper.stopLocating();
    }
}
