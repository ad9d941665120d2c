/*
 * Cycles the back camera's flash mode on each click and ignores clicks during recognition. It
 * first reopens a stopped preview or reapplies the parameters, then copies the controller's camera
 * and parameters to the activity. It then advances the static flash mode and the button icon, and
 * writes the new mode to both the camera and the controller.
 */
package com.baidu.qingpai;

import android.view.View;

final class FlashToggleListener implements View.OnClickListener {

    FlashToggleListener(final PaiPaiLeActivity paiPaiLeActivity) {
        activity = paiPaiLeActivity;
    }

    @Override
    public void onClick(final View view) {
        if (!activity.isRecognizing) {
            // A stopped preview is reopened before the camera is read; otherwise the camera
            // parameters are applied again.
            if (activity.cameraController.isStopping()) {
                activity.cameraController.reopenPreview();
                activity.cameraController.setStopping(false);
            } else {
                activity.cameraController.setCameraParameters();
            }

            // With no camera, the click changes nothing, not even the icon.
            if (activity.cameraController.getCamera() != null) {
                activity.camera = activity.cameraController.getCamera();
                activity.cameraParameters = activity.cameraController.getBackParameters();
                // 闪光灯模式循环切换：auto -> on -> off -> auto
                if (PaiPaiLeActivity.flashMode.equals("auto")) {
                    activity.flashlightButton.setImageResource(R.drawable.paipaile_flashlightopen_seletor);
                    PaiPaiLeActivity.flashMode = "on";
                    PaiPaiLeActivity.flashIconResId = R.drawable.paipaile_flashlightopen_seletor;
                } else if (PaiPaiLeActivity.flashMode.equals("on")) {
                    activity.flashlightButton.setImageResource(R.drawable.paipaile_flashlightclose_seletor);
                    PaiPaiLeActivity.flashMode = "off";
                    PaiPaiLeActivity.flashIconResId = R.drawable.paipaile_flashlightclose_seletor;
                } else if (PaiPaiLeActivity.flashMode.equals("off")) {
                    activity.flashlightButton.setImageResource(R.drawable.paipaile_flashlightauto_seletor);
                    PaiPaiLeActivity.flashMode = "auto";
                    PaiPaiLeActivity.flashIconResId = R.drawable.paipaile_flashlightauto_seletor;
                }
                // If flashMode holds none of the three values, no branch runs and the current
                // value is applied unchanged.
                activity.cameraParameters.setFlashMode(PaiPaiLeActivity.flashMode);
                activity.camera.setParameters(activity.cameraParameters);
                // Storing the updated parameters back keeps the controller's copy in step with the
                // camera.
                activity.cameraController.setBackParameters(activity.cameraParameters);
            }
        }
    }

    final PaiPaiLeActivity activity;
}
