/*
 * Shows a URI barcode result with a copy icon, an open button and a close button. populate puts
 * the URI in url_content, hides the copy icon and disables the open button when the view is empty,
 * and returns false in that case so BarcodeResultDialog dismisses. Opening hands the URI to
 * ResultActionHandler.openUrl and closes the dialog.
 */
package com.baidu.qingpai.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.qingpai.R;

public class UriResultView extends ResultViewBase implements
		View.OnClickListener {
	com.baidu.qingpai.barcode.result.UriResult result;
	com.baidu.qingpai.barcode.result.ResultActionHandler actionHandler;
	private TextView contentView;

	public UriResultView(Dialog dialog,
			com.baidu.qingpai.barcode.result.UriResult result) {
		super(dialog);

		this.setLayoutId(R.layout.paipaile_uri_result_layout);
		this.result = result;
		actionHandler = new com.baidu.qingpai.barcode.result.ResultActionHandler(
				dialog.getContext(), result);
	}

	/**
	 * Reads the URI from the result, not the view; it is only reached through the open button,
	 * which populate wires only after rejecting a null result.
	 */
	private void openInBrowser() {
		String url = result.getUri();
		actionHandler.openUrl(url);
	}

	@Override
	public boolean populate(Bundle savedInstanceState) {
		if (!super.populate(savedInstanceState)) {
			return false;
		}
		if (result == null) {
			return false;
		}
		boolean hasContent = true;

		Window window = dialog.getWindow();
		contentView = (TextView) window.findViewById(R.id.url_content);
		String value = result.getUri();
		if (value != null) {
			contentView.setText(value);
		}
		ImageView copyButton = (ImageView) window.findViewById(R.id.url_content_copy);
		copyButton.setOnClickListener(this);
		// An empty view hides the icon entirely; the same test then decides the open button's
		// enabled state and the return value.
		if (contentView.getText() == null || contentView.getText().length() == 0) {
			copyButton.setVisibility(View.GONE);
		} else {
			copyButton.setVisibility(View.VISIBLE);
		}
		Button openButton = (Button) window.findViewById(R.id.open_url);
		openButton.setOnClickListener(this);
		if (contentView.getText() == null || contentView.getText().length() == 0) {
			hasContent = false;
			openButton.setEnabled(false);
		} else {
			openButton.setEnabled(true);
			// The close button is wired only when there is a URI.
			View closeButton = window.findViewById(R.id.dialog_close);
			closeButton.setOnClickListener(this);
		}

		return hasContent;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.url_content_copy:
			actionHandler.copyToClipboard(contentView.getText().toString());
			break;
		case R.id.open_url:
			// Opening the URI also closes the dialog, as the add-contact action does in the
			// address-book view.
			openInBrowser();
			this.dialog.dismiss();
			break;
		case R.id.dialog_close:
			this.dialog.dismiss();
			break;
		default:
			break;
		}
	}
}
