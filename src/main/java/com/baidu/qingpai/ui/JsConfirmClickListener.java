/*
 * Dialog button listener that only prints a fixed string to standard output.
 */
package com.baidu.qingpai.ui;

import android.content.DialogInterface;

class JsConfirmClickListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		System.out.println("测试1");
	}

}
