/*
 * Combines an ImageView whose image can be panned and pinch-zoomed with a freehand drawing layer,
 * and records the bounding box of the points a finger touched. A single finger runs touchStart,
 * touchMove and touchUp: its points build a smoothed Path that onDraw paints live over an
 * offscreen ARGB bitmap, and touchUp burns the finished path into that bitmap. A second finger
 * switches onTouchEvent to moving the image matrix instead, and drawing stays off until the last
 * finger lifts. The box fields are shared by the touch handlers, refresh, getMinPoint, getMaxPoint
 * and isBlank. captureBitmap sets the capturing flag so the next onDraw renders only the image.
 */
package com.baidu.qingpai.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.baidu.qingpai.util.AndroidVersion;
import com.baidu.qingpai.util.QingPaiLog;
import com.baidu.qingpai.util.Utility;

public class FingerImageView extends ImageView {
	/**
	 * Offscreen layer holding committed strokes. It is created lazily in onDraw once the view has
	 * a size and replaced by refresh; canvas draws into it and is null until then.
	 */
	private Bitmap bitmap;
	private Canvas canvas;
	private Path path;
	private Paint bitmapPaint;
	private Paint strokePaint;
	private float lastX;
	private float lastY;
	/**
	 * Bounding box of touched points in view pixels, truncated to int. minX and minY start at
	 * Integer.MAX_VALUE and maxX and maxY at 0, the empty-box sentinel that isBlank tests.
	 */
	private int minX;
	private int minY;
	private int maxX;
	private int maxY;
	private boolean firstTouch = true;
	private boolean multiTouch = false;
	/**
	 * matrix is the image matrix being built for the current gesture. savedMatrix is its value
	 * when the gesture or pinch began, so each move is applied fresh from that base rather than
	 * piled on the last one.
	 */
	Matrix matrix = new Matrix();
	Matrix savedMatrix = new Matrix();
	/**
	 * 0 means no transform, 1 means one finger is down, and 2 means a pinch that may pan or zoom;
	 * ACTION_MOVE acts only on 2.
	 */
	int mode = 0;
	PointF start = new PointF();
	PointF mid = new PointF();
	/**
	 * oldDist is the finger spacing when the pinch began, and lastDist is the spacing at the last
	 * applied zoom step.
	 */
	float oldDist = 1f;
	float lastDist = 1f;
	private boolean hasSavedState = false;
	/**
	 * Set by captureBitmap and cleared by the onDraw it triggers, so only that one draw skips the
	 * stroke layer.
	 */
	private boolean capturing = false;

	public FingerImageView(Context context) {
		super(context);
		init();
	}

	public FingerImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FingerImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Gives the Euclidean spacing of pointers 0 and 1, so the event must carry at least two
	 * pointers; e.g. (0,0) and (30,40) give 50.
	 */
	private float distance(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	private void touchStart(float x, float y) {
		path.reset();
		path.moveTo(x, y);
		lastX = x;
		lastY = y;
		// The first stroke after creation or refresh seeds the box with its own point, so the
		// MAX_VALUE and 0 sentinels never mix into the min and max.
		if (firstTouch) {
			minX = (int) lastX;
			maxX = (int) lastX;
			minY = (int) lastY;
			maxY = (int) lastY;
			firstTouch = false;
		} else {
			minX = Math.min((int) lastX, minX);
			maxX = Math.max((int) lastX, maxX);
			minY = Math.min((int) lastY, minY);
			maxY = Math.max((int) lastY, maxY);
		}

		QingPaiLog.logDebug("FingerPaintView", "touch_start");
	}

	/**
	 * Writes into the given point instead of allocating; e.g. fingers at (100,200) and (300,400)
	 * give (200,300).
	 */
	private void middle(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	private void touchMove(float x, float y) {
		float dx = Math.abs(x - lastX);
		float dy = Math.abs(y - lastY);
		// Moves under 4 px on both axes are ignored and lastX and lastY stay put, so slow motion
		// adds up until one axis reaches 4. For example, from (10,10) a move to (13,12) is skipped
		// but (14,12) is drawn. Each accepted segment curves through the old point to the
		// midpoint, which smooths the line.
		if (dx >= 4 || dy >= 4) {
			path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
			lastX = x;
			lastY = y;
			minX = Math.min((int) lastX, minX);
			maxX = Math.max((int) lastX, maxX);
			minY = Math.min((int) lastY, minY);
			maxY = Math.max((int) lastY, maxY);
			QingPaiLog.logDebug("FingerPaintView", "touch_move");
		}
	}

	@TargetApi(11)
	private void init() {
		if (AndroidVersion.isHoneycombOrLater()) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		// 最初必须是MAX_VALUE,getMinPoint在没有绘制时将它们赋为0
		this.minX = Integer.MAX_VALUE;
		this.minY = Integer.MAX_VALUE;
		path = new Path();
		bitmapPaint = new Paint(Paint.DITHER_FLAG);
		strokePaint = new Paint();

		strokePaint.setAntiAlias(true);
		strokePaint.setDither(true);
		strokePaint.setColor(0xCCD43E45);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeJoin(Paint.Join.ROUND);
		strokePaint.setStrokeCap(Paint.Cap.ROUND);
		int strokeWidth = Utility.dpToPx(getContext(), 7);
		strokePaint.setStrokeWidth(strokeWidth);
	}

	private void touchUp() {
		// Ending at the last point lets a tap with no move still leave a round dot. If the layer
		// doesn't exist yet, the path is kept, and onDraw still paints it until the next
		// touchStart resets it.
		path.lineTo(lastX, lastY);
		if (canvas != null) {
			canvas.drawPath(path, strokePaint);
			path.reset();
		}
		QingPaiLog.logDebug("FingerPaintView", "touch_up");
	}

	/**
	 * 清空画板,使画板恢复初始状态
	 */
	public void refresh() {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
		// Needs a laid-out view, because Bitmap.createBitmap throws for a zero width or height.
		bitmap = Bitmap
				.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
		path.reset();
		firstTouch = true;
		// Restores the empty-box sentinels, so isBlank reports true until new strokes arrive.
		minX = Integer.MAX_VALUE;
		minY = Integer.MAX_VALUE;
		maxX = 0;
		maxY = 0;
		invalidate();
		QingPaiLog.logDebug("FingerPaintView", "refresh FingerPaintView");
	}

	public Point getMinPoint() {
		// Replaces the sentinels in the fields themselves, so a blank view reports (0,0). isBlank
		// still says blank afterwards because min and max then both equal (0,0).
		if (Integer.MAX_VALUE == this.minX)
			this.minX = 0;
		if (Integer.MAX_VALUE == this.minY)
			this.minY = 0;
		return new Point(this.minX, this.minY);
	}

	public Point getMaxPoint() {
		return new Point(this.maxX, this.maxY);
	}

	public boolean isBlank() {
		// Blank means either the sentinel state or a box that has collapsed to one point, such as
		// a single tap or several taps on one spot.
		if ((minX == Integer.MAX_VALUE && minY == Integer.MAX_VALUE
				&& maxX == 0 && maxY == 0)
				|| (minX == maxX && minY == maxY)
				) {
			return true;
		}
		return false;
	}

	public Bitmap captureBitmap() {
		capturing = true;
		// RGB_565 has no alpha channel. draw() calls onDraw synchronously, so the image is
		// rendered with its current matrix and, because capturing is set, without the stroke
		// layer.
		final Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(),
				Bitmap.Config.RGB_565);
		final Canvas canvas = new Canvas();
		canvas.setBitmap(bitmap);
		draw(canvas);
		return bitmap;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (capturing) {
			capturing = false;
		} else {
			canvas.drawColor(0x00FFFFFF);
			// Created on the first draw, when the view's size is known.
			if (bitmap == null) {
				bitmap = Bitmap.createBitmap(getWidth(), getHeight(),
						Bitmap.Config.ARGB_8888);
				this.canvas = new Canvas(bitmap);
			}
			canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
			canvas.drawPath(path, strokePaint);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		// setImageMatrix only affects rendering in MATRIX scale type, so the first touch switches
		// to it.
		if (getScaleType() != ScaleType.MATRIX)
			setScaleType(ImageView.ScaleType.MATRIX);
		float x = event.getX();
		float y = event.getY();
		// Pinch thresholds in pixels. A spacing change of up to 18 dp counts as panning; a zoom
		// step needs the fingers more than 9 dp apart and a change of more than 9 dp since the
		// last step.
		final float moveDistance = Utility.dpToPx(getContext(), 18);
		final float zoomDistance = Utility.dpToPx(getContext(), 9);
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// Starts the gesture from the image's current matrix, so earlier pans and zooms are
			// kept. The first finger also starts a stroke even if a second finger later turns this
			// into a pinch.
			savedMatrix.set(getImageMatrix());
			matrix.set(savedMatrix);
			start.set(event.getX(), event.getY());
			mode = 1;
			touchStart(x, y);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = distance(event);
			lastDist = oldDist;
			// Fingers closer than 9 dp don't enter pinch mode, but multiTouch is still set, so
			// drawing stops for the rest of the gesture.
			if (oldDist > zoomDistance) {
				savedMatrix.set(matrix);
				middle(mid, event);
				mode = 2;
			}
			multiTouch = true;
			QingPaiLog.logDebug("FingerPaintView", "Multi touch down");
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting one of several fingers ends the transform. The remaining finger doesn't
			// resume drawing because multiTouch stays set.
			mode = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == 2) {
				float newDist = distance(event);
				float moveDist = Math.abs(newDist - oldDist);
				QingPaiLog.logDebug("FingerPaintView", "onTouchEvent dist = "
						+ moveDist);
				float zoomMoveDist = Math.abs(newDist - lastDist);
				// Example at 2 px per dp: oldDist 200 and newDist 260 give moveDist 60, above 36,
				// and zoomMoveDist 60, above 18, so the image scales by 1.3 about mid and lastDist
				// becomes 260. A later 265 gives zoomMoveDist 5 and leaves the matrix as it was.
				// Within 36 px the image is instead translated by how far pointer 0 has moved
				// since ACTION_DOWN.
				if (moveDist <= moveDistance) {
					matrix.set(savedMatrix);// rigid translation
					matrix.postTranslate(event.getX(0) - start.x,
							event.getY(0) - start.y);
				} else if (newDist > zoomDistance && zoomMoveDist > zoomDistance) {
					matrix.set(savedMatrix);// scale
					final float scale = newDist / oldDist;
					matrix.postScale(scale, scale, mid.x, mid.y);
					lastDist = newDist;
				}
			}
			if (!multiTouch) {
				touchMove(x, y);
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!multiTouch) {
				touchUp();
				invalidate();
			}
			// Clearing this on the last finger up lets the next gesture draw again.
			multiTouch = false;
			break;
		}
		setImageMatrix(matrix);
		return true;
	}
}
