/*
 * Cancelling the cover dialog dismisses it, restarts the book-mode timers and animation, and
 * clears resume suppression.
 */
package com.baidu.qingpai;

import android.content.DialogInterface;

import com.baidu.qingpai.viewpager.MainViewPager;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
    
    DialogCancelListener(final PaiPaiLeActivity paiPaiLeActivity) {
        activity = paiPaiLeActivity;
    }

    @Override
    public void onCancel(final DialogInterface dialogInterface) {
        activity.dismissCoverDialog();
        if (MainViewPager.isBookMode) {
            MainViewPager.cancelTimers();
            activity.viewPager.startResetTimer();
            activity.viewPager.startCoverAnimation();
        }

        // PaiPaiLeHandler sets this flag when it shows the cover dialog, and it skips restarting
        // the cover scan while the flag is set.
        PaiPaiLeActivity.isResumeSuppressed = false;
    }

    final PaiPaiLeActivity activity;
}
