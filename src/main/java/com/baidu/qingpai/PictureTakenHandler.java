/*
 * Handles the JPEG callback of CameraPreview.takePicture. On the back camera it turns flash off
 * through the cached back parameters, marks preview stopped, and passes the bytes to the picture
 * listener if one is set.
 */
package com.baidu.qingpai;

import android.hardware.Camera;

import com.baidu.qingpai.util.AndroidVersion;

class PictureTakenHandler implements Camera.PictureCallback
{
  final CameraPreview preview;

  PictureTakenHandler(CameraPreview preview)
  {
    this.preview = preview;
  }

  @Override
  public void onPictureTaken(byte[] data, Camera camera)
  {
    // flash needs to be turned off
    if(preview.currentCameraId == preview.backCameraId)
    {
        preview.backParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(preview.backParameters);
    }

    // The camera is released here only on versions AndroidVersion.isHighVersion accepts; otherwise
    // the preview reference stays set.
    if (AndroidVersion.isHighVersion()) {
      camera.stopPreview();
      camera.release();
      preview.camera = null;
    }

    preview.previewing = false;

    if(preview.pictureListener != null)
      preview.pictureListener.onPictureData(data);
  }
}
