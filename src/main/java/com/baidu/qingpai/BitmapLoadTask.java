/*
 * Loads a scaled, oriented bitmap from a Uri through ImageUtils.loadScaledBitmap and reports to
 * the owner's identifyHandler: 503 after storing the bitmap in owner.sourceBitmap, or 504 when the
 * loader returns null.
 */
package com.baidu.qingpai;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.baidu.qingpai.util.ImageUtils;

class BitmapLoadTask implements Runnable {

    private Uri uri;
    private int width;
    private int height;
    private int orientation;
    private Context context;
    
    
    final ScaleImageActivity owner;
    
    public BitmapLoadTask(ScaleImageActivity owner,Context context, Uri uri, int width, int height, int orientation) {
  
        this.owner = owner;
        this.context = context;
        this.uri = uri;
        this.width = width;
        this.height = height;
        this.orientation = orientation;
    }

    @Override
    public void run() {
        

        Bitmap bitmap = ImageUtils.loadScaledBitmap(context,uri,width,height,orientation);

        if (bitmap == null) {
            owner.identifyHandler.sendEmptyMessage(504);
        }else {
            // Assigned before 503 is sent, so the bitmap is already set when the handler shows the
            // identify view.
            owner.sourceBitmap = bitmap;
            owner.identifyHandler.sendEmptyMessage(503);
        }

    }

}
