/*
 * onPreviewClosed fires as reopenPreview begins; onPreviewOpened fires from the stop timer's
 * ResumePreviewTask.
 */
package com.baidu.qingpai;

public abstract interface PreviewLifecycleListener
{
  public abstract void onPreviewOpened();

  public abstract void onPreviewClosed();
}
