/*
 * Posted from the stop timer's thread so the resume prompt appears and onPreviewOpened fires on
 * the UI thread.
 */
package com.baidu.qingpai;

import android.view.View;

class ResumePreviewTask implements Runnable
{
  final StopPreviewTask task;

  ResumePreviewTask(StopPreviewTask task)
  {
    this.task = task;
  }

  @Override
  public void run()
  {
    this.task.preview.resumeOpenCameraView.setVisibility(View.VISIBLE);
    if (this.task.preview.lifecycleListener != null)
      this.task.preview.lifecycleListener.onPreviewOpened();
  }
}
