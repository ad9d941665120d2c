/*
 * Draws the cover scan overlay. It dims the view, clears a transparent window, outlines it in
 * black, frames it with a border drawable and centers a tip text below it. Unlike the barcode
 * view, the window is a rectangle sized from 65% of the display width and 80% of the remaining
 * height. It is pushed down by 20 dp, density-scaled. The window is computed once in the
 * constructor from the display, a reserved 143 dp and a status height stored in the
 * "qingpaiconfig" preferences.
 */
package com.baidu.qingpai.barcode;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.baidu.qingpai.R;

public class CoverScanRectView extends View {

    private static final String className = CoverScanRectView.class.getName();

    private final Paint framePaint;

    private final int maskColor;

    private final int crossHalfLength;

    private final int laserColor;

    private Rect frameRect;

    private Drawable borderDrawable;

    private Canvas lastCanvas;

    private int canvasWidth;

    private int canvasHeight;

    private Context context;

    private Paint textPaint;

    private String tipText;

    private float textWidth;

    private int textMargin;

    private int scanLinePos;

    private int scanLineY;
    
    private SharedPreferences prefs;

    private static final int[] laserWave = { 0, 20, 40, 60, 80, 100, 120, 140,
            160, 180, 200, 180, 160, 140, 120, 100, 80, 60, 40, 20 };

    private Path path = new Path();

    public CoverScanRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        framePaint.setDither(true);
        framePaint.setStyle(Paint.Style.STROKE);
        // prefs must be set before computeFramingRect is called below, since that method reads
        // statusHeight from it.
        prefs = context.getSharedPreferences("qingpaiconfig", Context.MODE_PRIVATE);

        Resources resources = getResources();

        textPaint = new Paint();
        textPaint.setColor(Color.rgb(0x86, 0x86, 0x87));
        textPaint.setTextSize(resources.getDimensionPixelSize(R.dimen.qingpai_cover_texttip_size));

        // Both init methods must run before measureText, which needs tipText. They are protected
        // and run during construction, so an override runs before the subclass's fields are set.
        initTextMargin();
        initTipText();
        textWidth = textPaint.measureText(tipText);

        crossHalfLength = resources.getDimensionPixelSize(R.dimen.qingpai_barcode_cross_length) / 2;
        maskColor = resources.getColor(R.color.viewfinder_mask);
        laserColor = resources.getColor(R.color.viewfinder_laser);
        borderDrawable = resources.getDrawable(R.drawable.barcode_frame_border);
        scanLinePos = 0;
        
        frameRect = new Rect();
        // 20 is in dp, and computeFramingRect scales it by the density.
        Rect realFrame = computeFramingRect(this.context, 20);

        // When no display is available, frameRect stays the empty Rect(0, 0, 0, 0).
        if (realFrame != null) {
            this.frameRect.set(realFrame);
            scanLineY = frameRect.top + 21;

        }

    }
    
    /**
     * Example: a 1080x1920 display, density 3 and a stored statusHeight of 25 give reserved 429,
     * status 75 and offsetY 60, leaving height 1416. Then frameWidth = (int)(1080 * 0.65) = 702,
     * frameHeight = (int)(1416 * 0.80) = 1132 and left = 189. top = (1416 - 1132) / 2 + 60 = 202,
     * giving Rect(189, 202, 891, 1334).
     */
    public Rect computeFramingRect(Context context, int offsetY) {

        Display display = ((WindowManager) context
                .getSystemService(context.WINDOW_SERVICE)).getDefaultDisplay();
        if (display == null) {
            return null;
        }
        
        final DisplayMetrics metric = this.context.getApplicationContext().getResources().getDisplayMetrics(); 
        int displayWidth = display.getWidth();
        int displayHeight = display.getHeight();
        // Converts 143 dp to pixels, rounding to the nearest pixel by adding 0.5 before the int
        // truncation.
        int reservedHeight = (int)(143 * metric.density+0.5f);

        // Defaults to 0 when no status height was ever stored.
        int statusHeight = prefs.getInt("statusHeight", 0);
        statusHeight = (int)(statusHeight * metric.density+0.5f);
      
        offsetY = (int)(offsetY * metric.density+0.5f);
        
        displayHeight -= reservedHeight;
        displayHeight -= statusHeight;

        int frameWidth = (int)(displayWidth * 0.65f);
        int frameHeight = (int)(displayHeight * 0.80f);
        int left = (displayWidth - frameWidth)/2;
        int top = (displayHeight - frameHeight)/2;
        // The offset is added after centring, so it moves the frame down by its full pixel value.
        top += offsetY;
        Rect framingRect = new Rect(left, top, (left + frameWidth), (top + frameHeight));
        Log.d(className, " getFramingRect is " + framingRect.toString());
        return framingRect;
    }

    public void resetScanLine() {

        scanLineY = frameRect.top + 21;
    }

    protected void initTipText() {
        tipText = context.getResources().getString(R.string.cover_scanner_center_text);
    }

    protected void initTextMargin() {
        textMargin = context.getResources().getDimensionPixelSize(R.dimen.qingpai_cover_text_margin);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvasWidth = canvas.getWidth();
        canvasHeight = canvas.getHeight();

        int smallSide = Math.min(canvasWidth, canvasHeight);

        // Dim the whole view, then clear the inside of the scan frame
        canvas.drawColor(maskColor);

        canvas.save();
        // The clip is inset by 2 px on every side. Drawing colour 0 in SRC mode replaces the mask
        // pixels with transparent ones only inside it. restore then removes the clip for the later
        // drawing.
        canvas.clipRect(frameRect.left + 2, frameRect.top + 2, frameRect.right
                - 2, frameRect.bottom - 2);
        canvas.drawColor(0, PorterDuff.Mode.SRC);
        canvas.restore();

        // The stroke width scales with the smaller canvas side; for example, 1080 / 240 gives 4.5
        // px.
        framePaint.setStrokeWidth(smallSide / 240.0f);

        framePaint.setColor(Color.BLACK);

        canvas.drawRect(frameRect, framePaint);

        // The border drawable reaches 10 px beyond the frame on each side.
        borderDrawable.setBounds(frameRect.left - 10, frameRect.top - 10,
                frameRect.right + 10, frameRect.bottom + 10);
        borderDrawable.draw(canvas);

        // The text is centred using the width measured once in the constructor. Its baseline sits
        // textMargin below the frame's bottom edge.
        canvas.drawText(tipText, 0, tipText.length(), (canvasWidth - textWidth) / 2.0f, frameRect.bottom + textMargin, textPaint);

        // Wraps scanLineY back to 21 px below the top once it would come within 21 px of the
        // bottom.
        if (scanLineY + 21 > frameRect.bottom) {
            scanLineY = frameRect.top + 21;
        }
        lastCanvas = canvas;

    }

}
