/*
 * Checks Utility's conversion from longitude and latitude to Web Mercator metres against known
 * values, and its date-text parsing under two default time zones.
 */
package com.baidu.qingpai.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.TimeZone;

import org.junit.Test;

public class UtilityTest {

    @Test
    public void lonLatToMercatorGivesWebMercatorMetres() {
        double[] origin = Utility.lonLatToMercator(0, 0);
        assertEquals(0, origin[0], 1e-6);
        assertEquals(0, origin[1], 1e-6);
        double[] east = Utility.lonLatToMercator(180, 45);
        // 180 degrees east is half the equator at the Web Mercator radius: pi * 6378137 =
        // 20037508.34 m.
        assertEquals(20037508.34, east[0], 1e-6);
        assertEquals(5621521.486, east[1], 0.01);
        assertEquals(-5621521.486, Utility.lonLatToMercator(0, -45)[1], 0.01);
    }

    @Test
    public void dateToTimestampReadsLocalTimeAndRefusesOtherText() {
        TimeZone saved = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
            assertEquals("1305069010000", Utility.dateToTimestamp("2011-5-10 23:10:10"));
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
            // The same wall-clock time in GMT+8 is 28800000 ms earlier as an instant:
            // 1305069010000 - 28800000 = 1305040210000. Both single-digit and zero-padded months
            // are read.
            assertEquals("1305040210000", Utility.dateToTimestamp("2011-05-10 23:10:10"));
            assertNull(Utility.dateToTimestamp("10/05/2011"));
        } finally {
            // Restores the JVM-wide default zone so that other tests are unaffected.
            TimeZone.setDefault(saved);
        }
    }
}
