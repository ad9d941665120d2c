/*
 * A plain View for single-finger freehand drawing. touchStart, touchMove and touchUp build a
 * smoothed Path that onDraw paints over an offscreen bitmap. Each time the finger lifts, the path
 * is committed into that bitmap, so earlier strokes persist. The same handlers grow a float
 * bounding box of the touched points, which the first touch seeds.
 */
package com.baidu.qingpai.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.qingpai.util.QingPaiLog;

public class FingerPaintView extends View{
    private Bitmap  bitmap;
    private Canvas  canvas;
    private Path    path;
    private Paint   bitmapPaint;
    private Paint   strokePaint;
    private float   lastX;
    private float   lastY;	
    /**
     * Bounding box in unrounded view pixels; the first flag makes the first touch replace the
     * starting values instead of comparing against them.
     */
    private float   minX;
    private float   minY;
    private float   maxX;
    private float   maxY;
    private boolean first = true;
	
    public FingerPaintView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();		
	}
    
    /**
     *  最初必须是MAX_VALUE
     */
    private void init() {
	    minX = Float.MAX_VALUE;
	    minY = Float.MAX_VALUE;
        path         = new Path();
        bitmapPaint  = new Paint(Paint.DITHER_FLAG);
        strokePaint  = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setColor(0xFFFFFFFF);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        // 12 raw pixels, not scaled by screen density.
        strokePaint.setStrokeWidth(12);
    }

    private void touchStart(float x, float y) {
        path.reset();
        path.moveTo(x, y);
        lastX = x;
        lastY = y;
        if(first) {
        	minX=lastX;
    	    maxX=lastX;
    	    minY=lastY;
        	maxY=lastY;
        	first=false;
        }		
        else {
        	minX = Math.min(lastX, minX);
        	maxX = Math.max(lastX, maxX);
        	minY = Math.min(lastY, minY);
        	maxY = Math.max(lastY, maxY);
        }
        		
        QingPaiLog.logDebug("FingerPaintView", "touch_start");
    }
    
    private void touchUp() {
        // A tap with no accepted move still leaves a round dot. Before the first draw, canvas is
        // null and the path is kept, and onDraw still shows it.
        path.lineTo(lastX, lastY);
        if( canvas != null){
            canvas.drawPath(path, strokePaint);
            path.reset();
        }
        QingPaiLog.logDebug("FingerPaintView", "touch_up");
	}
    
    private void touchMove(float x, float y) {
		float dx = Math.abs(x - lastX);
		float dy = Math.abs(y - lastY);
		// Ignores steps under 4 px on both axes, e.g. (10,10) to (12,13). The curve ends at the
		// midpoint, with the old point as control.
		if(dx >= 4 || dy >= 4) {
			path.quadTo(lastX, lastY, (x + lastX)/2, (y + lastY)/2);
			lastX = x;
			lastY = y;
			minX = Math.min(lastX, minX);
        	maxX = Math.max(lastX, maxX);
        	minY = Math.min(lastY, minY);
        	maxY = Math.max(lastY, maxY);
			QingPaiLog.logDebug("FingerPaintView", "touch_move");
		}
	}

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0x00FFFFFF);
        // Created on the first draw, once the view has its laid-out size.
        if(bitmap == null) {
        	bitmap = Bitmap.createBitmap(getWidth(), getHeight(),Bitmap.Config.ARGB_8888);
        	this.canvas = new Canvas(bitmap);
        }
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        canvas.drawPath(path,  strokePaint);
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);        
    }
      
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        
        // The raw action is compared unmasked, so secondary-pointer down and up events match no
        // case and are simply consumed.
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            touchStart(x, y);
            break;
        case MotionEvent.ACTION_MOVE:
            touchMove(x, y);
            invalidate();
            break;
        case MotionEvent.ACTION_UP:
            touchUp();
            invalidate();
            break;
        }
        return true;
    }
}
