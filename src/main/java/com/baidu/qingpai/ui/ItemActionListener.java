/*
 * Click listener for one contact row: copies its stored text through the owning view's
 * actionHandler, and does nothing when the text is null.
 */
package com.baidu.qingpai.ui;

import android.view.View;

class ItemActionListener implements View.OnClickListener {
	final AddressBookResultView resultView;
	private String text;

	public ItemActionListener(AddressBookResultView resultView, String text) {
		this.resultView = resultView;
		this.text = text;
	}

	@Override
	public void onClick(View view) {
		if (text != null) {
			resultView.actionHandler.copyToClipboard(text);
		}
	}
}
