/*
 * Makes the black cover layout of the owning StopPreviewTask's preview visible when run.
 */
package com.baidu.qingpai;

import android.view.View;

final class RevealRunnable implements Runnable {

    RevealRunnable(final StopPreviewTask stopPreviewTask) {
        owner = stopPreviewTask;
    }

    @Override
    public void run() {
        owner.preview.blackCoverLayout.setVisibility(View.VISIBLE);
    }

    final StopPreviewTask owner;

}
