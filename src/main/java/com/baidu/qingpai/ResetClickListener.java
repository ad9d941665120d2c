package com.baidu.qingpai;

import android.view.View;

final class ResetClickListener implements View.OnClickListener {

    ResetClickListener(final PaiPaiLeActivity paiPaiLeActivity) {
        activity = paiPaiLeActivity;
    }

    @Override
    public void onClick(final View view) {
        if (!activity.isRecognizing) {
            if (activity.cameraController.isStopping()) {
                activity.cameraController.reopenPreview();
                activity.cameraController.setStopping(false);
            } else {
                activity.resumeCameraText.setVisibility(8);
                activity.surfaceBlack.setVisibility(8);
            }
            activity.cameraController.reopenPreview();
        }
    }

    final PaiPaiLeActivity activity;
}
