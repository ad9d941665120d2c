/*
 * Posted 600 ms after a focusing tap ends, it swaps the focus frame for the temporary ring that
 * FocusRingHideTask later hides.
 */
package com.baidu.qingpai;

import android.view.View;

class FocusRingShowTask implements Runnable {
  final CameraPreview preview;

  FocusRingShowTask(CameraPreview preview)
  {
    this.preview = preview;
  }

  @Override
  public void run()
  {
    preview.focusView.setVisibility(View.GONE);
    preview.focusViewUp.setVisibility(View.VISIBLE);
  }
}
