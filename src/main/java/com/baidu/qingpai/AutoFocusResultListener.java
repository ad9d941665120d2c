/*
 * Receives the outcome of an autofocus started by AutoFocusTask and logs when the camera reports
 * success.
 */
package com.baidu.qingpai;

import android.hardware.Camera;
import android.util.Log;

class AutoFocusResultListener implements Camera.AutoFocusCallback
{
  final AutoFocusTask task;

  AutoFocusResultListener(AutoFocusTask task)
  {
    this.task = task;
  }

  @Override
  public void onAutoFocus(boolean success, Camera camera)
  {
    if(success){
    	Log.e("CameraPreview","devuser==autoFocus,success");
    }
  }
}
