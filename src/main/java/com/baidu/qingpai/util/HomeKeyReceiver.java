/*
 * Turns the system broadcast sent when system dialogs close into HomeWatcher listener calls,
 * choosing the callback from the "reason" extra. The listener is read from the watcher on every
 * broadcast, so setting a new one takes effect without re-registering.
 */
package com.baidu.qingpai.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class HomeKeyReceiver extends BroadcastReceiver {

    final HomeWatcher watcher;

    final String reasonKey = "reason";
    final String globalActionsReason = "globalactions";
    final String recentAppsReason = "recentapps";
    final String homeKeyReason = "homekey";

    HomeKeyReceiver(HomeWatcher watcher) {
        this.watcher = watcher;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            String reason = intent.getStringExtra(reasonKey);
            // Broadcasts without a reason extra are ignored. A reason other than the home-key or
            // recent-apps value, such as the global-actions one, triggers no callback.
            if (reason != null) {
                QingPaiLog.logDebug("HomeWatcher", "action:" + action + "," + reasonKey + ":"
                        + reason);
                if (watcher.listener != null) {
                    if (reason.equals(homeKeyReason)) {
                        watcher.listener.onHomePressed();
                    } else if (reason.equals(recentAppsReason)) {
                        watcher.listener.onRecentAppsPressed();
                    }
                }
            }
        }
    }
}
