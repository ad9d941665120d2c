// Stand-in for the location SDK's fix (method names as the callers use them), made from an
// Android Location. Coordinates stay as Android gives them (WGS84).
package com.baidu.location;

import android.location.Location;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BDLocation {

    private final Location location;
    private final String address;

    BDLocation(Location location, String address) {
        this.location = location;
        this.address = address;
    }

    /** Time of the fix, "yyyy-MM-dd HH:mm:ss" in the device's time zone. */
    public String a() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(location.getTime()));
    }

    /** Latitude in degrees. */
    public double b() {
        return location.getLatitude();
    }

    /** Longitude in degrees. */
    public double c() {
        return location.getLongitude();
    }

    /** Accuracy radius in metres. */
    public float d() {
        return location.getAccuracy();
    }

    /** Street address of the fix, or null when none is known. */
    public String h() {
        return address;
    }
}
