/*
 * Holds one display row: label, value, action label and click listener, all public and mutable.
 */
package com.baidu.qingpai.ui;

import android.view.View;

final class ResultItem {
	public String title;
	public String value;
	public String actionLabel;
	public View.OnClickListener onAction;
}
