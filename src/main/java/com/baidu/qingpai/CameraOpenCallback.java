/*
 * CameraPreview.surfaceCreated calls one of these, depending on whether Camera.open produced a
 * camera.
 */
package com.baidu.qingpai;

public abstract interface CameraOpenCallback
{
  public abstract void onCameraOpened();

  public abstract void onCameraOpenFailed();
}
