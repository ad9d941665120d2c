/*
 * Serves the pre-built page views to the ViewPager and creates none. instantiateItem attaches the
 * view for a position and returns that view as its key, isViewFromObject matches keys by identity,
 * and destroyItem detaches the view. Attaching page 0 or 2 also resets its scan line.
 */
package com.baidu.qingpai.viewpager;

import android.annotation.SuppressLint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.baidu.qingpai.R;
import com.baidu.qingpai.barcode.BarcodeRectView;
import com.baidu.qingpai.barcode.CoverScanRectView;

import java.util.List;

public class MainViewPagerAdapter extends PagerAdapter {

	private List<View> pages;
	private BarcodeRectView barcodeView;
	private CoverScanRectView coverView;

	public MainViewPagerAdapter(List<View> pages) {
		this.pages = pages;
	}

	@SuppressLint("NewApi")
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(pages.get(position));
	}

	@Override
	public int getCount() {
		// A null list counts as no pages.
		return (pages != null) ? pages.size() : 0;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(pages.get(position), 0);
		if (position == 0) {
			// Searches the whole container, so it returns the first matching id among all attached
			// pages.
			barcodeView = (BarcodeRectView) container.findViewById(R.id.barcode_rect_view);
			barcodeView.resetScanLine();
		} else if (position == 2) { // 封面扫描
			coverView = (CoverScanRectView) container.findViewById(R.id.coverscan_rect_view);
			coverView.resetScanLine();
		}
		return pages.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
