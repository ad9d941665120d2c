/*
 * Draws the barcode scan overlay. It dims the whole view with the mask color, punches a
 * transparent square window, outlines it in black, frames it with a border drawable and centers a
 * tip text below it. The window is computed once in the constructor from the display size, a
 * reserved height of 143 dp and a status height read from the "qingpaiconfig" preferences.
 * scanLineY is kept between the frame's top and bottom by resetScanLine and onDraw.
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
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.baidu.qingpai.R;

public class BarcodeRectView extends View {

    private static final String className = BarcodeRectView.class.getName();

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

    private Paint highlightPaint;

    private String tipText;

    private float textWidth;

    private int textMargin;

    private int scanLinePos;

    private int scanLineY;
    
    private SharedPreferences prefs;

    private int offset;

    private static final int[] laserWave = { 0, 20, 40, 60, 80, 100, 120, 140,
            160, 180, 200, 180, 160, 140, 120, 100, 80, 60, 40, 20 };

    private Path path = new Path();

    public BarcodeRectView(Context context, AttributeSet attrs) {

        super(context, attrs);
        this.context = context;
        // prefs must be set before computeFramingRect runs below, because that method reads
        // statusHeight from it.
        prefs = context.getSharedPreferences("qingpaiconfig", Context.MODE_PRIVATE);

        framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        framePaint.setDither(true);
        framePaint.setStyle(Paint.Style.STROKE);

        Resources resources = getResources();
        
        textPaint = new Paint();
        textPaint.setColor(Color.rgb(0x86, 0x86, 0x87));
        textPaint.setTextSize(resources.getDimensionPixelSize(R.dimen.qingpai_barcode_texttip_size));
        
        // Both init methods must run before measureText, which needs tipText. They are protected
        // and run during construction, so an override runs before the subclass's own fields are
        // set.
        initTextMargin();
        initTipText();
        textWidth = textPaint.measureText(tipText);

        crossHalfLength = resources.getDimensionPixelSize(R.dimen.qingpai_barcode_cross_length) / 2;
        maskColor = resources.getColor(R.color.viewfinder_mask);
        laserColor = resources.getColor(R.color.viewfinder_laser);
        borderDrawable = resources.getDrawable(R.drawable.barcode_frame_border);
        scanLinePos = 0;
        
        highlightPaint = new Paint();
        highlightPaint.setColor(Color.rgb(205, 252, 238));

        frameRect = new Rect();
        // offset has not been assigned yet, so it is 0 here and the frame is centred in the height
        // that remains.
        Rect realFrame = computeFramingRect(this.context, offset);

        // When no display is available, frameRect stays the empty Rect(0, 0, 0, 0).
        if (realFrame != null) {
            this.frameRect.set(realFrame);
            scanLineY = frameRect.top + 21;

        }


    }

    /**
     * Example: a 1080x1920 display, density 3 and a stored statusHeight of 25 give reserved 429 +
     * 75 = 504 and height 1416. Then size = (int)(1080 * 0.64) = 691, left = (1080 - 691) / 2 =
     * 194 and top = (1416 - 691) / 2 = 362, giving Rect(194, 362, 885, 1053). A positive offset
     * moves the frame up by half its value.
     */
    public Rect computeFramingRect(Context context, int offset) {

        Display display = ((WindowManager) context
                .getSystemService(context.WINDOW_SERVICE)).getDefaultDisplay();
        if (display == null) {
            return null;
        }

        final DisplayMetrics metric = this.context.getApplicationContext().getResources().getDisplayMetrics();
        int width = display.getWidth();
        int height = display.getHeight();
        // Converts 143 dp to pixels, rounding to the nearest pixel by adding 0.5 before the int
        // truncation.
        int reservedHeight = (int) (143 * metric.density + 0.5f);
        // Defaults to 0 when no status height was ever stored, so only the 143 dp are reserved.
        int statusHeight = prefs.getInt("statusHeight", 0);
        reservedHeight += (int) (statusHeight * metric.density + 0.5f);

        height -= reservedHeight;
        int size = (int) (Math.min(width, height) * 0.64f);
        int leftOffset = (width - size) / 2;
        int topOffset = (height - size - offset) / 2;
        return new Rect(leftOffset, topOffset, leftOffset + size, topOffset + size);
    }

    public void resetScanLine() {

        scanLineY = frameRect.top + 21;
    }

    /**
     * BarcodeScanHandler calls this on message 4. It has no effect on the frame.
     */
    public void resetFrame() {
    }

    protected void initTipText() {

        tipText = context.getResources().getString(R.string.barcode_scanner_center_text);
    }

    protected void initTextMargin() {
        
        textMargin = context.getResources().getDimensionPixelSize(R.dimen.qingpai_barcode_text_margin);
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
        // pixels with transparent ones only inside it. restore then removes the clip so the
        // outline and text are not cut off.
        canvas.clipRect(frameRect.left + 2, frameRect.top + 2,
                frameRect.right - 2, frameRect.bottom - 2);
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
