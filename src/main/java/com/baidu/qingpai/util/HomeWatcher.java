/*
 * Registers and unregisters a HomeKeyReceiver on the given context for the close-system-dialogs
 * broadcast. setListener must run before startWatching, because the receiver is created only there
 * and startWatching does nothing while it is null.
 */
package com.baidu.qingpai.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class HomeWatcher {
    private IntentFilter filter;
    private Context context;
    private HomeKeyReceiver receiver;
    HomePressListener listener;

    public HomeWatcher(Context context) {
        this.context = context;
        this.filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    public void startWatching() {
        if (receiver != null) {
            context.registerReceiver(receiver, filter);
        }
    }

    public void setListener(HomePressListener listener) {
        this.listener = listener;
        if (receiver == null) {
            // Created once; later calls only change the listener it reads.
            receiver = new HomeKeyReceiver(this);
        }
    }

    public void stopWatching() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }
}
