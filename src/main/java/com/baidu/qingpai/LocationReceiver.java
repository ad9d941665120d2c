/*
 * Turns each non-null BDLocation into the shared LocationHelper.urlCookie string, which joins x,
 * y, z, the address and a date string with underscores; x and y come from
 * Utility.lonLatToMercator.
 */
package com.baidu.qingpai;

import android.annotation.SuppressLint;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.qingpai.util.Utility;

public class LocationReceiver implements com.baidu.location.d {

    final LocationHelper owner;
    
    public LocationReceiver(LocationHelper owner) {

        this.owner = owner;
    }

    @SuppressLint("InlinedApi")
    @Override
    public void a(BDLocation loc) {

        // A null location leaves the previous cookie untouched.
        if (loc != null) {
            int x, y, z;
            double latitude = loc.b();
            double[] mercator = Utility.lonLatToMercator(loc.c(), latitude);

            String address = loc.h();
            
            // The int casts truncate toward zero. For example, mercator values 12958160.7 and
            // 4825922.3 with z 45.9, address A and date string T give 12958160_4825922_45_A_T.
            z = (int) loc.d();
            x = (int) mercator[0];
            y = (int) mercator[1];

            String datestring = Utility.dateToTimestamp(loc.a());
            StringBuffer buffer = new StringBuffer();
            buffer.append(x);
            buffer.append("_");
            buffer.append(y);
            buffer.append("_");
            buffer.append(z);
            buffer.append("_");
            buffer.append(address);
            buffer.append("_");
            buffer.append(datestring);

            LocationHelper.urlCookie = buffer.toString();
            Log.i("mkr", "Paipailocation-----receiver----sUrlCookie=" + LocationHelper.urlCookie);
        }
    }

}
