/*
 * Receives the JPEG bytes that PictureTakenHandler gets from each capture.
 */
package com.baidu.qingpai;

public abstract interface PictureListener
{
  public abstract void onPictureData(byte[] data);
}
