package com.baidu.qingpai;

import android.view.View;

final class ResetClickListener implements View.OnClickListener {

    ResetClickListener(final PaiPaiLeActivity paiPaiLeActivity) {
        activity = paiPaiLeActivity;
    }

    @Override
    public void onClick(final View view) {
        if (!activity.isRecognizing) {
            if (activity.cameraController.isPhotoTaken()) {
                activity.cameraController.restartPreview();
                activity.cameraController.clearCapture();
            } else {
                activity.resumeCameraText.setVisibility(8);
                activity.surfaceBlack.setVisibility(8);
            }
            activity.cameraController.resumeCamera();
        }
    }

    final PaiPaiLeActivity activity;
}
