/*
 * Passes a thumbnail Bitmap or a failure from FrontiaPCSImpl to the bridge's listener; the Bitmap
 * is forwarded as the same object.
 */
package com.baidu.frontia.api;

import android.graphics.Bitmap;

import com.baidu.frontia.module.personalstorage.FrontiaPCSListenerImpl;

class ThumbnailBridgeListener implements FrontiaPCSListenerImpl.ThumbnailListenerImpl
{
    final ThumbnailBridge owner;

    ThumbnailBridgeListener(ThumbnailBridge bridge)
    {
        owner = bridge;
    }

    @Override
    public void onFailure(int errCode, String errMsg)
    {
        if (owner.listener != null)
        {
            owner.listener.onFailure(errCode, errMsg);
        }
    }

    @Override
    public void onSuccess(Bitmap thumbnail)
    {
        // Without a listener the Bitmap is simply not delivered.
        if (owner.listener != null)
        {
            owner.listener.onSuccess(thumbnail);
        }
    }

}
