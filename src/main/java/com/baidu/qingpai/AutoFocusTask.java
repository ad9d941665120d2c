/*
 * Posted by setCameraParameters to run one second after preview starts: it hides the default focus
 * image and asks for autofocus, and it logs rather than rethrows any failure.
 */
package com.baidu.qingpai;

import android.util.Log;
import android.view.View;

class AutoFocusTask implements Runnable {
  final CameraPreview preview;

  AutoFocusTask(CameraPreview preview)
  {
    this.preview = preview;
  }

  @Override
  public void run()
  {
    preview.focusDefault.setVisibility(View.GONE);

    if(preview.camera!=null)
      try{
        preview.camera.autoFocus(new AutoFocusResultListener(this));
      }
      catch(Exception ex){
          Log.e("CameraPreview","autoFocus failed");
      }
  }
}
