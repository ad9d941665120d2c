/*
 * Posted 1500 ms after a focusing tap is released, to hide the temporary focus ring.
 */
package com.baidu.qingpai;

import android.view.View;

class FocusRingHideTask implements Runnable {
  final CameraPreview preview;

  FocusRingHideTask(CameraPreview preview)
  {
    this.preview = preview;
  }

  @Override
  public void run()
  {
      preview.focusViewUp.setVisibility(View.GONE);
  }
}
