/*
 * Runs on a java.util.Timer thread 30 seconds after scheduleStopTimer unless cancelled. It
 * releases the open camera and clears previewing so the next touch reopens it. It sends message 4
 * to the scan handler of the current mode and posts its view changes to the views, since they must
 * happen on the UI thread.
 */
package com.baidu.qingpai;

import android.os.Message;
import android.util.Log;

import com.baidu.qingpai.viewpager.MainViewPager;

import java.util.TimerTask;

//stops the camera preview when the timer fires
class StopPreviewTask extends TimerTask {
  final CameraPreview preview;

  StopPreviewTask(CameraPreview preview) {
    this.preview = preview;
  }

  @Override
  public void run() {
    Log.d("onCameraStopped", "###devuser timerTask");
    // Nothing happens when the camera is already gone, for example after a capture released it.
    if (this.preview.camera != null) {
      this.preview.stopping = true;
      try {
        this.preview.camera.stopPreview();
        this.preview.camera.release();
        this.preview.camera = null;
      } catch (Exception e) {
        e.printStackTrace();
      }
      this.preview.previewing = false;

      if (MainViewPager.isBarcodeMode) {
        Message barcodeMessage = new Message();
        barcodeMessage.what = 4;
        this.preview.barcodeScanHandler.sendMessage(barcodeMessage);
      }

      if (MainViewPager.isBookMode) {
        Message coverMessage = new Message();
        coverMessage.what = 4;
        this.preview.coverScanHandler.sendMessage(coverMessage);
      }

      this.preview.resumeOpenCameraView.post(new ResumePreviewTask(this));

      this.preview.blackCoverLayout.post(new RevealRunnable(this));

      // stopping is cleared here only after the messages and posts are queued, not after they run.
      this.preview.stopping = false;
    }
  }
}
