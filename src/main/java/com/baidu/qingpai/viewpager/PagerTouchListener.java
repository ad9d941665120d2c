package com.baidu.qingpai.viewpager;

import android.view.MotionEvent;
import android.view.View;

class PagerTouchListener implements View.OnTouchListener {

	final MainViewPager pager;

	PagerTouchListener(MainViewPager pager) {
		this.pager = pager;
	}

	/**
	 * 用于禁止屏幕的滑动
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		pager.scanEventHost.onTouchEvent(event);
		// Events always reach the camera host. Returning true consumes them, which stops swiping
		// while swipeEnabled is false.
		return !pager.swipeEnabled;
	}
}
