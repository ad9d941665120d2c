/*
 * Wraps the client held in locationClient, which is configured once in the constructor with
 * LocationReceiver as its listener. How often the client runs depends on the static urlCookie that
 * the receiver fills. While no cookie exists, startLocating asks for a 3000 ms interval and can be
 * called again. Once a cookie exists it asks for 600000 ms and sets requesting, which blocks
 * further starts until stopLocating.
 */
package com.baidu.qingpai;

import android.content.Context;

import com.baidu.location.LocationClientOption;
import com.baidu.qingpai.util.Utility;

public class LocationHelper {

    private Context context;
    public com.baidu.location.k locationClient = null;
    public com.baidu.location.d locationListener = new LocationReceiver(this);
    private LocationClientOption.LocationMode locationMode = LocationClientOption.LocationMode.Battery_Saving;
    private LocationClientOption clientOption;
    /**
     * The initial 5000 is always replaced by updateInterval before it is read.
     */
    private int scanInterval = 5000;
    private boolean requesting = false;
    
    /**
     * Static, so every LocationHelper and LocationReceiver shares one value; null means no result
     * has been recorded yet.
     */
    static String urlCookie;
    public static String getUrlCookie() {
        return urlCookie;
    }

    
    public LocationHelper(Context context){

        this.context = context;
        initClient();
    }
    
    private void initClient(){
        
        locationClient = new com.baidu.location.k(context);
        locationClient.b(locationListener);
        clientOption = new LocationClientOption();
        clientOption.a(locationMode);
        clientOption.b(true);
        clientOption.a("bd09ll");
        clientOption.a(true);

    }
    
    private int updateInterval() {
        
        if (urlCookie == null) {
            scanInterval = 3000;
            requesting = false;
        } else {
            scanInterval = 600000;
        }
        return scanInterval;
    }
    
    public void startLocating() {
        
        if (locationClient != null && clientOption != null && !requesting && Utility.isNetworkAvailable(context)) {
            clientOption.a(updateInterval());
            locationClient.a(clientOption);
            locationClient.b();
            if (updateInterval() == 600000) {
                requesting = true;
            }
        }
    }
    
    public void stopLocating(){
        
        if (locationClient != null) {
            
            locationClient.c();
            locationClient.c(locationListener);
            // The client is only built in the constructor, so once it is null, startLocating does
            // nothing for this instance.
            locationClient = null;
            requesting = false;
        }
    }

    public void clearUrlCookie(){
        
        urlCookie = null;
    }
    
}
