/*
 * Fires on the timer thread and posts a TabHideTask through the tabs layout, so that task runs on
 * the UI thread.
 */
package com.baidu.qingpai;

import java.util.TimerTask;

final class CoverTimerTask extends TimerTask {

    CoverTimerTask(final PaiPaiLeActivity paiPaiLeActivity) {
        super();
        activity = paiPaiLeActivity;
    }

    @Override
    public void run() {
        activity.tabsLayout.post(new TabHideTask(this));
    }

    final PaiPaiLeActivity activity;
}
