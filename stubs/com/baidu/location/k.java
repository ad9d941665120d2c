// Stand-in for the location SDK's client (method names as the callers use them). Fixes come from
// Android's LocationManager (network provider); the address, when asked for, from its Geocoder.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class k implements LocationListener {

    private final Context context;
    private final LocationManager manager;
    private final List<d> listeners = new ArrayList<d>();
    private LocationClientOption option = new LocationClientOption();

    public k(Context context) {
        this.context = context.getApplicationContext();
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** Registers a listener. */
    public void b(d listener) {
        listeners.add(listener);
    }

    /** Unregisters a listener. */
    public void c(d listener) {
        listeners.remove(listener);
    }

    /** Sets the options the next start uses. */
    public void a(LocationClientOption option) {
        this.option = option;
    }

    /** Starts: the last known fix at once, then one every scan span. */
    public void b() {
        try {
            manager.removeUpdates(this);
            Location last = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (last != null) {
                onLocationChanged(last);
            }
            manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, option.scanSpan, 0,
                    this, Looper.getMainLooper());
        } catch (SecurityException e) {
            // No location permission: no fixes.
        } catch (IllegalArgumentException e) {
            // No network provider on this device: no fixes.
        }
    }

    /** Stops the updates. */
    public void c() {
        manager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        String address = null;
        if (option.needAddress && Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(context).getFromLocation(
                        location.getLatitude(), location.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    address = found.get(0).getAddressLine(0);
                }
            } catch (IOException e) {
                // No address for this fix.
            }
        }
        BDLocation fix = new BDLocation(location, address);
        for (d listener : new ArrayList<d>(listeners)) {
            listener.a(fix);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
