package com.baidu.qingpai.viewpager;

import android.view.MotionEvent;
import android.view.View;

class PagerTouchListener implements View.OnTouchListener {

	final MainViewPager pager;

	PagerTouchListener(MainViewPager p) {
		pager = p;
	}

	/**
	 * 用于禁止屏幕的滑动
	 */
	@Override
	public boolean onTouch(View temp, MotionEvent temp2) {
		pager.scanEventHost.onTouchEvent(temp2);
		// Events always reach the camera host. Returning true consumes them, which stops swiping
		// while enable is false.
		return !pager.enable;
	}
}
