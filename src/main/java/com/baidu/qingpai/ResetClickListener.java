/*
 * On click, reopens the camera preview unless a recognition is running.
 */
package com.baidu.qingpai;

import android.view.View;

final class ResetClickListener implements View.OnClickListener {

    ResetClickListener(final PaiPaiLeActivity paiPaiLeActivity) {
        activity = paiPaiLeActivity;
    }

    @Override
    public void onClick(final View view) {
        if (!activity.isRecognizing) {
            // A stopping preview is reopened and its flag cleared before the common reopen below;
            // otherwise the resume text and black surface are hidden first.
            if (activity.cameraController.isStopping()) {
                activity.cameraController.reopenPreview();
                activity.cameraController.setStopping(false);
            } else {
                activity.resumeCameraText.setVisibility(View.GONE);
                activity.surfaceBlack.setVisibility(View.GONE);
            }
            activity.cameraController.reopenPreview();
        }
    }

    final PaiPaiLeActivity activity;
}
