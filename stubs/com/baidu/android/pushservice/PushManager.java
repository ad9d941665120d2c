// Stand-in for the push service's manager. There is no push server and so no messages to stop
// or resume: both calls only log.
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

public class PushManager {

    public static void stopWork(Context context) {
        Log.d("PushManager", "stopWork " + context.getPackageName());
    }

    public static void resumeWork(Context context) {
        Log.d("PushManager", "resumeWork " + context.getPackageName());
    }
}
