/*
 * Orders camera sizes by pixel count, largest first, so findBestPictureSize keeps the larger of
 * equally good sizes.
 */
package com.baidu.qingpai;

import android.hardware.Camera;

import java.util.Comparator;

class PreviewSizeComparator implements Comparator
{
  final CameraPreview preview;

  PreviewSizeComparator(CameraPreview preview)
  {
    this.preview = preview;
  }

  /**
   * For 1280x720 (921600) against 640x480 (307200), returns -1, so 1280x720 sorts first.
   */
  public int compareSizes(Camera.Size a, Camera.Size b)
  {
    int aSize = a.height * a.width;
    int bSize = b.height * b.width;
    if (bSize < aSize) {
      return -1;
    }
    if (bSize > aSize) {
      return 1;
    }
    return 0;
  }

  @Override
  public int compare(Object o, Object o2)
  {
    return compareSizes((Camera.Size)o, (Camera.Size)o2);
  }
}
