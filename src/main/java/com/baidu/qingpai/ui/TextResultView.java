/*
 * Shows a plain-text barcode result with copy and close buttons. populate fills text_content and
 * returns false when the text view ends up empty, which disables copying and leads
 * BarcodeResultDialog to dismiss. onClick copies whatever the text view currently holds.
 */
package com.baidu.qingpai.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.qingpai.R;

public class TextResultView extends ResultViewBase implements
		android.view.View.OnClickListener {
	com.baidu.qingpai.barcode.result.TextResult result;
	com.baidu.qingpai.barcode.result.ResultActionHandler actionHandler;
	private TextView contentView;

	public TextResultView(Dialog dialog,
			com.baidu.qingpai.barcode.result.TextResult textResult) {
		super(dialog);

		this.setLayoutId(R.layout.paipaile_text_result_layout);
		this.result = textResult;
		actionHandler = new com.baidu.qingpai.barcode.result.ResultActionHandler(
				dialog.getContext(), result);
	}

	@Override
	public boolean populate(Bundle savedInstanceState) {
		if (!super.populate(savedInstanceState)) {
			return false;
		}
		// The layout is already inflated at this point even though it returns false.
		if (result == null) {
			return false;
		}
		boolean hasContent = true;

		Window window = dialog.getWindow();
		contentView = (TextView) window.findViewById(R.id.text_content);
		String value = result.getText();
		// A null value leaves the layout's own text in place; the check below reads the view, so
		// that text decides whether there is content.
		if (value != null) {
			contentView.setText(value);
		}
		Button copyButton = (Button) window.findViewById(R.id.text_copy);
		copyButton.setOnClickListener(this);
		if (contentView.getText() == null || contentView.getText().length() == 0) {
			hasContent = false;
			copyButton.setEnabled(false);
		} else {
			copyButton.setEnabled(true);
			// The close button is wired only when there is text to show.
			View closeButton = window.findViewById(R.id.dialog_close);
			closeButton.setOnClickListener(this);
		}

		return hasContent;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_copy:
			// Copies from the view rather than the result, so populate must have set contentView
			// first.
			actionHandler.copyToClipboard(contentView.getText().toString());
			break;
		case R.id.dialog_close:
			this.dialog.dismiss();
			break;
		default:
			break;
		}
	}
}
