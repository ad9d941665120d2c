/*
 * Dialog that picks a result view by the parsed barcode type and lets it fill the dialog's
 * content. onCreate runs during the first show, builds an address-book, text or URI view, calls
 * populate and records whether it produced content; show then toasts and dismisses when it did
 * not. Any other type leaves resultView null and hasContent false, so it is dismissed the same
 * way.
 */
package com.baidu.qingpai.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.baidu.qingpai.R;
import com.baidu.qingpai.barcode.result.BarcodeResultData;
import com.baidu.qingpai.barcode.result.ParsedResultType;

public class BarcodeResultDialog extends Dialog {
	/**
	 * Chooses the view in the restored branch: 0 address book, 1 URI, 2 text.
	 */
	private int resultType = 0;

	private boolean restored = false;
	private BarcodeResultData result;
	private Context context;
	private ResultViewBase resultView;

	public BarcodeResultDialog(Context context, BarcodeResultData result) {
		this(context, R.style.Dialog);

		// Needed by show for the toast; only this constructor sets it.
		this.context = context;
		this.result = result;
	}

	public BarcodeResultDialog(Context context, int theme) {
		super(context, theme);

		// Touching outside the dialog cancels it.
		this.setCanceledOnTouchOutside(true);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	/**
	 * Written by onCreate and read by show, so show must not check it before super.show has
	 * triggered onCreate.
	 */
	boolean hasContent = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Reset first so a recreated dialog does not keep a value from an earlier creation.
		hasContent = false;
		if (this.restored) {
			switch (resultType) {
			case 0:
				resultView = new AddressBookResultView(this, null);
				break;
			case 1:
				resultView = new UriResultView(this, null);
				break;
			case 2:
				resultView = new TextResultView(this, null);
				break;
			}

			if (resultView != null) {
				this.hasContent = resultView.populate(savedInstanceState);
			}
		} else if (result != null) {
			ParsedResultType type = result.getType();
			// Each cast assumes the object's class matches its reported type; a mismatch throws
			// ClassCastException.
			if (type == ParsedResultType.ADDRESSBOOK) {
				resultView = new AddressBookResultView(this,
						(com.baidu.qingpai.barcode.result.AddressBookResult) result);
			} else if (type == ParsedResultType.TEXT) {
				resultView = new TextResultView(this,
						(com.baidu.qingpai.barcode.result.TextResult) result);
			} else if (type == ParsedResultType.URI) {
				resultView = new UriResultView(this,
						(com.baidu.qingpai.barcode.result.UriResult) result);
			}

			if (resultView != null) {
				this.hasContent = resultView.populate(savedInstanceState);
			}
		}
	}

	@Override
	public void show() {
		super.show();
		// onCreate runs during the first super.show, so hasContent is only known after that call.
		if (!this.hasContent) {
			Toast.makeText(this.context, R.string.qrcode_content_is_null, Toast.LENGTH_LONG).show();
			dismiss();
		}
	}
}
