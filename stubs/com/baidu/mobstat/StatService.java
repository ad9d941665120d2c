// Stand-in for the analytics SDK's reporting service: a plain stand-in that sends nothing and
// keeps a record of each call it was told, so that what the app and FrontiaStatistics report can be seen.
package com.baidu.mobstat;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StatService {

    /**
     * Each call as "name(arg, arg, ...)", oldest first; an Activity or Context shows as its class's
     * simple name.
     */
    public static final List<String> RECORD = Collections.synchronizedList(new ArrayList<String>());

    private static void record(String name, Object... args) {
        StringBuilder call = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i] instanceof Context ? args[i].getClass().getSimpleName() : args[i];
            call.append(i == 0 ? "" : ", ").append(arg);
        }
        RECORD.add(call.append(')').toString());
        Log.d("StatService", call.toString());
    }

    public static void setOn(Context context, int flags) {
        record("setOn", context, flags);
    }

    public static void setDebugOn(boolean enable) {
        record("setDebugOn", enable);
    }

    public static void setSessionTimeOut(int seconds) {
        record("setSessionTimeOut", seconds);
    }

    public static void setAppChannel(String channel) {
        record("setAppChannel", channel);
    }

    public static void setAppChannel(Context context, String channel, boolean autoDetect) {
        record("setAppChannel", context, channel, autoDetect);
    }

    public static void setLogSenderDelayed(int seconds) {
        record("setLogSenderDelayed", seconds);
    }

    public static void setSendLogStrategy(Context context, SendStrategyEnum strategy, int interval, boolean onlyWifi) {
        record("setSendLogStrategy", context, strategy, interval, onlyWifi);
    }

    public static void setAppKey(String appKey) {
        record("setAppKey", appKey);
    }

    public static void onEvent(Context context, String id, String label) {
        record("onEvent", context, id, label);
    }

    public static void onEvent(Context context, String id, String label, int weight) {
        record("onEvent", context, id, label, weight);
    }

    public static void onEventDuration(Context context, String id, String label, long milliseconds) {
        record("onEventDuration", context, id, label, milliseconds);
    }

    /**
     * The real SDK times an event from this call to the matching onEventEnd with the same id and
     * label; here both calls are only recorded, and no duration is worked out.
     */
    public static void onEventStart(Context context, String id, String label) {
        record("onEventStart", context, id, label);
    }

    public static void onEventEnd(Context context, String id, String label) {
        record("onEventEnd", context, id, label);
    }

    public static void onResume(Activity activity) {
        record("onResume", activity);
    }

    public static void onPause(Activity activity) {
        record("onPause", activity);
    }

    public static void onPageStart(Context context, String pageName) {
        record("onPageStart", context, pageName);
    }

    public static void onPageEnd(Context context, String pageName) {
        record("onPageEnd", context, pageName);
    }
}
