/*
 * Sets up a three-page ViewPager for the scanning screen, with barcode at index 0, general
 * recognition at 1 and cover at 2, and acts as its page-change listener. Selecting a page
 * highlights the matching tab, sets the static mode flags, starts or stops a scan-line animation
 * and sends numbered messages through the handler given to the constructor. The ViewPager, the one
 * ScaleAnimation used by both scan lines, the Timer and its ResetTask are static fields, shared by
 * all instances and reachable from the static helpers. The context passed in must be the Activity
 * that holds the pager and tab views.
 */
package com.baidu.qingpai.viewpager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.baidu.qingpai.CameraPreview;
import com.baidu.qingpai.PaiPaiLeActivity;
import com.baidu.qingpai.R;
import com.baidu.qingpai.barcode.BarcodeRectView;
import com.baidu.qingpai.barcode.CoverScanRectView;
import com.baidu.qingpai.util.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

@SuppressLint("NewApi")
public class MainViewPager implements OnPageChangeListener {
	private MainViewPagerAdapter adapter;
	private List<View> pages;
	private Context context;
	private Activity activity;


	private int currentItem;
	/**
	 * Receives every touch on the pager through PagerTouchListener.
	 */
	CameraPreview scanEventHost;
	/**
	 * Target of the numbered messages from selectTab, onPageScrollStateChanged and ResetTask; if
	 * it is null, they are dropped.
	 */
	Handler handler;
	/**
	 * After setScanMode with 0, 1 or 2, exactly one of these three is true; all are false until a
	 * mode is set.
	 */
	public static boolean isNormalMode;
	public static boolean isBarcodeMode;
	public static boolean isBookMode;
	/**
	 * Read by PagerTouchListener: while false, touches are consumed and the pager cannot be
	 * swiped.
	 */
	boolean swipeEnabled = true;
	private static ViewPager viewPager;
	private static ScaleAnimation scaleAnimation;
	 /**
	  * Hold the pending 10-second reset; cancelTimers clears both.
	  */
	 private static Timer timer;
	private static ResetTask resetTask;

	private TextView barcodeTab;
	private TextView normalTab;
	private TextView bookTab;
	private View scanLine_barcode;
	private View scanLine_cover;

/**
	 * 这里用于设置三种模式的标志位
	 */
	public static void setScanMode(int mode) {
		// Codes follow the page indices: 0 barcode, 1 general, 2 cover. Any other value leaves the
		// flags unchanged.
		switch (mode) {
		case 0:
			isNormalMode = false;
			isBarcodeMode = true;
			isBookMode = false;
			break;
		case 1:
			isNormalMode = true;
			isBarcodeMode = false;
			isBookMode = false;
			break;
		case 2:
			isNormalMode = false;
			isBarcodeMode = false;
			isBookMode = true;
			break;
		default:
			break;
		}
	} /* @end setScanMode */

	//取消所有定时器
	public static void cancelTimers() {
		if (timer != null) {
			// A cancelled Timer cannot schedule again, so the reference is dropped and
			// startResetTimer builds a new one.
			timer.cancel();
			timer = null;
		}
		if (resetTask != null) {
			resetTask.cancel();
			resetTask = null;
		}
	} /* @end cancelTimers */

	public MainViewPager(Context ctx, CameraPreview host, Handler handler) {
		this.context = ctx;
		// The cast fails with ClassCastException unless the context is an Activity, which the
		// findViewById calls need.
		this.activity = (Activity) context;
		this.scanEventHost = host;
		this.handler = handler;
		// setupPages opens the pager on page 1, and bindTabs then records the same index in
		// currentItem.
		initAnimation();
		setupPages();
		bindTabs();
	}

	//公有类使用停止动画的效果
	public static void stopScanAnimation() {
		// The animation is shared with the barcode line, so this cancels whichever line runs it;
		// only a started animation is cancelled and the cover flag cleared.
		if (scaleAnimation != null && scaleAnimation.hasStarted()) {
			scaleAnimation.cancel();
			PaiPaiLeActivity.coverScanEnabled = false;
		}
	} /* @end stopScanAnimation */

	@SuppressWarnings("deprecation")
	private void setupPages() {
		LayoutInflater inflater = LayoutInflater.from(context);
		// 条码模式内的扫描线要和扫描框的frame重合
		View barcodePage = inflater.inflate(R.layout.paipaile_barcode_recognition, null);
		BarcodeRectView rectView = (BarcodeRectView) barcodePage.findViewById(R.id.barcode_rect_view);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		Rect frame = rectView.computeFramingRect(context, 0);
		// The line is sized to the framing rectangle and moved down by its top. For example, a
		// frame from (100,300) to (500,700) gives a 400×400 line placed 300 px down.
		params.topMargin = frame.top;
		params.width = frame.right - frame.left;
		params.height = frame.bottom - frame.top;
		scanLine_barcode = barcodePage.findViewById(R.id.capture_scan_line);
		scanLine_barcode.setLayoutParams(params);
		// 封面模式内的扫描线要和封面框的frame重合
		View coverPage = inflater.inflate(R.layout.paipaile_cover_recognition, null);
		CoverScanRectView coverView = (CoverScanRectView) coverPage.findViewById(R.id.coverscan_rect_view);
		RelativeLayout.LayoutParams coverLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		Rect framingRect = coverView.computeFramingRect(context, 20);
		coverLayoutParams.topMargin = framingRect.top;
		coverLayoutParams.width = framingRect.right - framingRect.left;
		coverLayoutParams.height = framingRect.bottom - framingRect.top;
		scanLine_cover = coverPage.findViewById(R.id.cover_capture_scan_line);
		scanLine_cover.setLayoutParams(coverLayoutParams);
		// The list order fixes the indices used by getBarcodeRectView (0), getCoverScanRectView
		// (2) and selectTab.
		pages = new ArrayList<View>();
		pages.add(barcodePage);
		pages.add(inflater.inflate(R.layout.paipaile_general_recognition, null));
		pages.add(coverPage);
		adapter = new MainViewPagerAdapter(pages);
		viewPager = (ViewPager) activity.findViewById(R.id.mainviewpager);
		viewPager.setAdapter(adapter);
		// This runs before the listener is set two lines below, so onPageSelected is not called
		// for the opening page.
		viewPager.setCurrentItem(1);
		viewPager.setOnTouchListener(new PagerTouchListener(this));
		viewPager.setOnPageChangeListener(this);
	}

	private void initAnimation() {
		// Built once and kept in a static field. Y scales from 0 to 1 with X fixed, about the
		// default top-left pivot, so the line grows downward and restarts each cycle without end.
		// The start methods set the duration.
		if (scaleAnimation == null) {
			scaleAnimation = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f);
		}
		scaleAnimation.setRepeatCount(Animation.INFINITE);
		scaleAnimation.setRepeatMode(Animation.RESTART);
		scaleAnimation.setInterpolator(new LinearInterpolator());
	}

	private void bindTabs() {

		barcodeTab = (TextView) activity.findViewById(R.id.tabbarcode);
		normalTab = (TextView) activity.findViewById(R.id.tabnormal);
		bookTab = (TextView) activity.findViewById(R.id.tabbook);
		currentItem = 1;
	}

	public BarcodeRectView getBarcodeRectView() {
		// Searches the page view itself rather than the pager, so it works while that page is
		// detached.
		return (BarcodeRectView) pages.get(0).findViewById(R.id.barcode_rect_view);
	}

	public void selectTab(int position) {
		if (position == 0) {
			barcodeTab.setBackgroundResource(R.drawable.paipaile_red_btn_background);
			// #00ffffff has zero alpha, so unselected tabs are transparent.
			normalTab.setBackgroundColor(Color.parseColor("#00ffffff"));
			bookTab.setBackgroundColor(Color.parseColor("#00ffffff"));
			Utility.sendDelayedMessage(handler, 3, 0);
		} else if (position == 1) {
			barcodeTab.setBackgroundColor(Color.parseColor("#00ffffff"));
			normalTab.setBackgroundResource(R.drawable.paipaile_red_btn_background);
			bookTab.setBackgroundColor(Color.parseColor("#00ffffff"));
		} else {
			// Any position other than 0 or 1 is handled as the cover page.
			barcodeTab.setBackgroundColor(Color.parseColor("#00ffffff"));
			normalTab.setBackgroundColor(Color.parseColor("#00ffffff"));
			bookTab.setBackgroundResource(R.drawable.paipaile_red_btn_background);
			Utility.sendDelayedMessage(handler, 4, 0);
			// Cancelling first keeps at most one reset timer pending.
			cancelTimers();
			startResetTimer();
		}
	} /* @end selectTab */

	public void setSwipeEnabled(boolean enabled) {
		this.swipeEnabled = enabled;
	}

	public CoverScanRectView getCoverScanRectView() {
		return (CoverScanRectView) pages.get(2).findViewById(R.id.coverscan_rect_view);
	}

	public void selectPage(int position) {
		selectTab(position);
		// When position differs from the current page, the ViewPager also calls onPageSelected,
		// which repeats selectTab and applies the mode and animation changes.
		viewPager.setCurrentItem(position);
	}

/**
	 * 10秒后通过handler发送消息
	 */
	public void startResetTimer() {
		// Nothing is scheduled unless PaiPaiLeActivity.isPreviewEnabled is true. This overwrites
		// the static timer fields, so callers cancel first.
		if (PaiPaiLeActivity.isPreviewEnabled) {
			timer = new Timer();
			resetTask = new ResetTask(this);
			// Fires once after 10000 ms on the Timer's own thread; ResetTask then sends message 8
			// through the handler.
			timer.schedule(resetTask, 10000);
		}
	} /* @end startResetTimer */

	//公有类停止条码模式的动画
	public void stopBarcodeAnimation() {
		if (scaleAnimation != null && scaleAnimation.hasStarted()) {
			scaleAnimation.cancel();
			PaiPaiLeActivity.barcodeScanEnabled = false;
		}
	} /* @end stopBarcodeAnimation */

	//公有类开始条码模式的动画
	public void startBarcodeAnimation() {
		if (scaleAnimation != null && scanLine_barcode != null) {
			long durationMillis = 1500;
			// Sets the duration on the shared animation, so a later startCoverAnimation changes it
			// to 2000 ms.
			scaleAnimation.setDuration(durationMillis);
			scanLine_barcode.startAnimation(scaleAnimation);
			PaiPaiLeActivity.barcodeScanEnabled = true;
		}
	} /* @end startBarcodeAnimation */

	//公有类开始封面模式的动画
	public void startCoverAnimation() {
		if (scaleAnimation != null && scanLine_cover != null) {
			long durationMillis = 2000;
			scaleAnimation.setDuration(durationMillis);
			scanLine_cover.startAnimation(scaleAnimation);
			PaiPaiLeActivity.coverScanEnabled = true;
		}
	} /* @end startCoverAnimation */

	@Override
	public void onPageScrollStateChanged(int state) { // @begin onPageScrollStateChanged
		// Sent on every scroll-state change (dragging, settling, idle), so one swipe usually sends
		// several.
		Utility.sendDelayedMessage(handler, 13, 0);
	} /* @end onPageScrollStateChanged */

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		selectTab(position);
		this.currentItem = position;
		// Each branch sets the mode and cancels the reset timer. Animations change only when a
		// network is available; otherwise they keep their current state.
		if (position == 1) {
			setScanMode(1);
			cancelTimers();
			if (Utility.isNetworkAvailable(context)) {
				stopBarcodeAnimation();
				stopScanAnimation();
			}
		} else if (position == 0) {
			StatService.onEvent(context, "barcodescanclicks", "条码模式的使用次数", 1);
			setScanMode(0);
			cancelTimers();
			if (Utility.isNetworkAvailable(context)) {
				startBarcodeAnimation();
				stopScanAnimation();
			}
		} else {
			StatService.onEvent(context, "coverscancliks", "封面模式的使用次数", 1);
			setScanMode(2);
			cancelTimers();
			// Only the cover page restarts the timer here; selectTab above already started one,
			// and the cancel just before keeps a single timer pending.
			startResetTimer();
			if (Utility.isNetworkAvailable(context)) {
				stopScanAnimation();
				startCoverAnimation();
				stopBarcodeAnimation();
			}
		}
	}

}
