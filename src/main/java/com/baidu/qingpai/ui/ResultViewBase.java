/*
 * Base for the barcode result views. It holds the dialog, a layout id each subclass sets in its
 * constructor, and a content width computed once from the screen width. populate inflates the
 * layout into the dialog at that width; subclasses call it first and then fill in their own views.
 */
package com.baidu.qingpai.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class ResultViewBase {
	protected Dialog dialog;
	protected int layoutId;
	/**
	 * In dp; field initializers run before the constructor body, so this is already 35 when
	 * computeContentWidth uses it.
	 */
	protected int margin = 35;
	protected int contentWidth;

	public ResultViewBase(Dialog dialog) {
		this.dialog = dialog;
		this.layoutId = 0;
		this.contentWidth = computeContentWidth();
	}

	private int computeContentWidth() {
		DisplayMetrics dm = this.dialog.getContext().getResources()
				.getDisplayMetrics();

		// Example: density 2.0 on a 1080-pixel-wide screen gives 70 pixels per side, so the
		// content width is 1080 - 140 = 940.
		int marginPx = (int) (margin * dm.density);

		return dm.widthPixels - marginPx - marginPx;
	}

	protected void setLayoutId(int layoutId) {
		this.layoutId = layoutId;
	}

	public boolean populate(Bundle savedInstanceState) {
		// 0 means no subclass set a layout; returning false stops subclass populate calls before
		// they look up views.
		if (layoutId == 0) {
			return false;
		}

		View contentView = LayoutInflater.from(this.dialog.getContext())
				.inflate(layoutId, null);
		this.dialog.setContentView(contentView, new ViewGroup.LayoutParams(
				contentWidth, ViewGroup.LayoutParams.MATCH_PARENT));
		return true;
	}
}
