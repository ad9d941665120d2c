/*
 * Builds a query string describing the device, screen, app version and distribution channel.
 * buildInfoQuery calls one helper per key and joins seven key=value pairs with "&". Channel values
 * come from the Qingpai_CHANNEL manifest metadata, which readMetaData turns into a four-digit code
 * through a fixed table. They are cached in the "app_channle" preferences file, whose handle sits
 * in the static prefs field and is reassigned by each helper that uses it. Only the ut value is
 * URL-encoded; the others are inserted as they are.
 */
package com.baidu.qingpai.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class DeviceInfo {
    private static SharedPreferences prefs;

    /**
     * Joins model, "_android" plus release, SDK string and manufacturer with underscores. For
     * example, model "A 1", release "4.4", SDK "19" and maker "M" give "A 1_android4.4_19_M",
     * encoded as "A+1_android4.4_19_M". On UnsupportedEncodingException the unencoded string is
     * returned.
     */
    private static String getEncodedSystemInfo() {
        String orig = null;
        String ret = null;
        try {
            orig = getDeviceModel() + "_android" + getOsVersion() + "_" + getSdkVersion() + "_"
                    + getManufacturer();
            ret = URLEncoder.encode(orig, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            ret = orig;
        }

        return ret;
    }

    /**
     * Produces "lcd<width>_lcd<height>_android_<version>_<density>"; a 1080x1920 display at
     * density 3.0 with version 2.0 gives "lcd1080_lcd1920_android_2.0_3.0".
     */
    private static String getScreenInfo(Activity activity) {
        Context context = activity.getApplicationContext();
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        int height = activity.getWindowManager().getDefaultDisplay().getHeight();
        float density = activity.getResources().getDisplayMetrics().density;
        return "lcd" + width + "_lcd" + height + "_android_" + getAppVersionName(context) + "_"
                + density;
    }

    /**
     * StringBuilder appends a null id as "null", so the reversed result is then "llun".
     */
    private static String getReversedDeviceId(Context context) {
        String deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                .getDeviceId();
        StringBuilder builder = new StringBuilder();
        builder.append(deviceId);
        builder.reverse();
        return builder.toString();
    }

    /**
     * Pairs appear in the order uid, ua, ut, from, osname, osbranch, cfrom. getFromChannel and
     * getChannelCode write preferences, so each call can change stored state.
     */
    public static String buildInfoQuery(Context context, Activity activity) {
        String uid = "uid=" + getReversedDeviceId(context);
        String ua = "ua=" + getScreenInfo(activity);
        String ut = "ut=" + getEncodedSystemInfo();
        String from = "from=" + getFromChannel(context);
        String osname = "osname=" + getAppName();
        String osbranch = "osbranch=" + getOsBranch();
        String cfrom = "cfrom=" + getChannelCode(context);
        return uid + "&" + ua + "&" + ut + "&" + from + "&" + osname + "&" + osbranch + "&" + cfrom;
    }

    /**
     * Returns the code from buildChannelMap, not the raw metadata string. The result is null when
     * the context or key is missing, when the metadata lacks the key, or when the value is not one
     * of the table's names.
     */
    public static String readMetaData(Context context, String whichMetadata) {
        String value = null;
        String channel = null;
        if (context != null && !TextUtils.isEmpty(whichMetadata)) {
            try {
                PackageManager pm = context.getPackageManager();
                if (pm != null) {
                    ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
                    if (info != null && info.metaData != null) {
                        value = info.metaData.getString(whichMetadata);
                        channel = getChannelIdByName(value);
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return channel;
    }

    /**
     * Reverse lookup: scans the entries for a value equal to name and returns its key, so "qingpai
     * self" gives "0000". A null name matches nothing, since the table holds no null values.
     */
    private static String getChannelIdByName(String name) {
        HashMap<String, String> map = buildChannelMap();
        if (map != null && map.size() > 0) {
            Iterator it = map.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                String key = (String) entry.getKey();
                String val = (String) entry.getValue();
                if (TextUtils.equals(name, val))
                    return key;
            }
        }
        return null;
    }

    private static String getOsBranch() {
        return "a0";
    }

    private static String getAppVersionName(Context context) {
        // Fallback returned when the package lookup fails.
        String versionName = "2.0";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    private static String getAppName() {
        return "baiduqingpaiapp";
    }

    /**
     * On first open, records the current version code and the channel, then clears the flag. A
     * failed version lookup leaves currentVersionCode at 0, and that 0 is what gets stored.
     */
    private static String getChannelCode(Context context) {
        String channel = null;
        int lastVersionCode = 0;
        int currentVersionCode = 0;
        prefs = context.getSharedPreferences("app_channle", context.MODE_PRIVATE);
        boolean isFirstOpen = prefs.getBoolean("isFirstIn", true);
        try {
            currentVersionCode = context.getPackageManager().getPackageInfo("com.baidu.qingpai", 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (isFirstOpen) {
            channel = readMetaData(context, "Qingpai_CHANNEL");
            prefs.edit().putInt("versioncode", currentVersionCode).commit();
            prefs.edit().putString("cfrom", channel).commit();
            prefs.edit().putBoolean("isFirstIn", false).commit();
        }
        lastVersionCode = prefs.getInt("versioncode", 0);
        // The stored version code is written only on first open, so after an upgrade the stored
        // cfrom wins. Installed at 5 and now at 6, 6 > 5 returns the stored value; still at 5, 5 >
        // 5 fails and the metadata is read again.
        if (currentVersionCode > lastVersionCode) {
            return prefs.getString("cfrom", null);
        } else {
            channel = readMetaData(context, "Qingpai_CHANNEL");
        }
        return channel;
    }

    private static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * The first-run flag here comes from the "qingpaiconfig" file, which this class never writes.
     * While that flag reads true, the default when absent, each call overwrites "from" with the
     * metadata channel. A null stored value falls back to reading the metadata again.
     */
    private static String getFromChannel(Context context) {
        String channel = null;
        prefs = context.getSharedPreferences("app_channle", context.MODE_PRIVATE);
        SharedPreferences configPrefs = context.getSharedPreferences("qingpaiconfig", Context.MODE_PRIVATE);
        boolean isFirst = configPrefs.getBoolean("isFirstIn", true);
        if (isFirst) {
            channel = readMetaData(context, "Qingpai_CHANNEL");
            prefs.edit().putString("from", channel).commit();
        }
        channel = prefs.getString("from", null);
        if (channel == null) {
            channel = readMetaData(context, "Qingpai_CHANNEL");
        }
        return channel;
    }

    private static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    private static String getSdkVersion() {
    	return Build.VERSION.SDK;
    }

    private static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * Maps four-digit channel codes to store names; "0000" is the app's own channel.
     */
    private static HashMap<String, String> buildChannelMap() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("1001", "google play");
        map.put("1002", "百度手机助手");
        map.put("1003", "91手机助手");
        map.put("1004", "腾讯应用");
        map.put("1005", "360手机助手");
        map.put("1006", "小米商店");
        map.put("1007", "豌豆荚");
        map.put("1008", "安卓市场");
        map.put("1009", "苹果商店");
        map.put("0000", "qingpai self");
        return map;
    }
}
