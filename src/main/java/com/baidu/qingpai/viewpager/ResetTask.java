/*
 * Sends message 8 through the pager's handler when its Timer fires, passing the work off the Timer
 * thread.
 */
package com.baidu.qingpai.viewpager;

import com.baidu.qingpai.util.Utility;

import java.util.TimerTask;

class ResetTask extends TimerTask {

	final MainViewPager pager;

	ResetTask(MainViewPager pager) {
		this.pager = pager;
	}

	/**
	 * 通过MainViewPager的handler发送消息
	 */
	@Override
	public void run() {
		Utility.sendDelayedMessage(pager.handler, 8, 0);
		
	}
}
