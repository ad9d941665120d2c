package com.baidu.qingpai;

import android.view.View;

final class RevealRunnable implements Runnable {

    RevealRunnable(final StopPreviewTask stopPreviewTask) {
        owner = stopPreviewTask;
    }

    @Override
    public void run() {
        owner.preview.overlayView.setVisibility(View.VISIBLE);
    }

    final StopPreviewTask owner;

}
