/*
 * Shows a scanned contact card in a dialog. buildItems turns each non-null field of the result
 * into a titled row, populate inflates one row per item into the address_book_content list, and
 * the add-contact button passes the fields to the ResultActionHandler. populate relies on
 * super.populate having set the dialog's content view first, and it reports whether any row was
 * added so BarcodeResultDialog can toast and dismiss an empty result. Clicking add or close
 * dismisses the dialog.
 */
package com.baidu.qingpai.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.qingpai.R;
import com.baidu.qingpai.util.AndroidVersion;

import java.util.ArrayList;
import java.util.List;

public class AddressBookResultView extends ResultViewBase implements
		View.OnClickListener {
	/**
	 * May be null when the dialog is rebuilt with no result, so populate and addToContacts both
	 * check it; package-private because rows only hold this view.
	 */
	com.baidu.qingpai.barcode.result.AddressBookResult addressBookResult;
	/**
	 * Read by ItemActionListener to copy a row's value, so it is built in the constructor even
	 * when the result is null.
	 */
	com.baidu.qingpai.barcode.result.ResultActionHandler actionHandler;
	private List<ResultItem> items;

	public AddressBookResultView(Dialog dialog,
			com.baidu.qingpai.barcode.result.AddressBookResult result) {
		super(dialog);
		this.setLayoutId(R.layout.paipaile_addressbook_result_layout);
		this.addressBookResult = result;
		actionHandler = new com.baidu.qingpai.barcode.result.ResultActionHandler(
				dialog.getContext(), addressBookResult);
	}

	@Override
	@SuppressLint("NewApi")
	public boolean populate(Bundle savedInstanceState) {
		// super.populate inflates the layout and sets it as the dialog's content; the findViewById
		// calls below find nothing until this has run.
		if (!super.populate(savedInstanceState)) {
			return false;
		}
		if (addressBookResult == null) {
			return false;
		}
		// Cannot be null here because the null result was rejected just above.
		items = buildItems();

		Window window = dialog.getWindow();
		LinearLayout contentList = (LinearLayout) window
				.findViewById(R.id.address_book_content);

		int index = 0;
		for (ResultItem item : items) {
			View itemView = LayoutInflater
					.from(dialog.getContext())
					.inflate(R.layout.paipaile_addressbook_item, null, false);
			TextView nameField = (TextView) itemView
					.findViewById(R.id.item_name);
			nameField.setText(item.title + ":");
			TextView contentField = (TextView) itemView
					.findViewById(R.id.item_content);
			contentField.setText(item.value);
			// setTextIsSelectable only exists from Honeycomb on, which is why the version check
			// and the NewApi suppression are needed.
			if (AndroidVersion.isHoneycombOrLater()) {
				contentField.setTextIsSelectable(true);
			}
			ImageView actionIcon = (ImageView) itemView
					.findViewById(R.id.action_icon);
			// buildItems gives every item both an action label and a listener, so each row built
			// from it shows its copy icon.
			actionIcon.setOnClickListener(item.onAction);
			if (item.actionLabel != null && item.onAction != null) {
				actionIcon.setVisibility(View.VISIBLE);
			} else {
				actionIcon.setVisibility(View.GONE);
			}
			itemView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			// The running index inserts rows in item order ahead of any children the layout
			// already placed in the list.
			contentList.addView(itemView, index++);
		}

		boolean hasContent = true;
		Button addButton = (Button) window.findViewById(R.id.add_contact);
		addButton.setOnClickListener(this);
		// The close button gets its listener only in the non-empty branch; when empty, populate
		// returns false and the dialog is dismissed by show.
		if (contentList.getChildCount() != 0) {
			addButton.setEnabled(true);
			View closeButton = window.findViewById(R.id.dialog_close);
			closeButton.setOnClickListener(this);
		} else {
			hasContent = false;
			addButton.setEnabled(false);
		}
		return hasContent;
	}

	/**
	 * Builds rows in a fixed order: names, birthday, phones, emails, title, organization,
	 * addresses, URL, instant messenger, note. Null fields or arrays are skipped, an empty array
	 * adds nothing, and each row's icon copies its own value.
	 */
	private List<ResultItem> buildItems() {
		if (addressBookResult == null) {
			return null;
		}
		List<ResultItem> items = new ArrayList<ResultItem>();

		Context context = dialog.getContext();
		String nameTag = context.getString(R.string.barcode_addressbook_name);
		String birthdayTag = context
				.getString(R.string.barcode_addressbook_birthday);
		String phoneTag = context
				.getString(R.string.barcode_addressbook_telephone);
		String emailTag = context
				.getString(R.string.barcode_addressbook_mailbox);
		String titleTag = context
				.getString(R.string.barcode_addressbook_corp_title);
		String companyTag = context
				.getString(R.string.barcode_addressbook_corp);
		String addressTag = context
				.getString(R.string.barcode_addressbook_address);
		String siteTag = context
				.getString(R.string.barcode_addressbook_url_address);
		String imTag = context.getString(R.string.barcode_addressbook_im);
		String noteTag = context.getString(R.string.barcode_addressbook_note);
		String actionLabel = context
				.getString(R.string.barcode_addressbook_action_copy);

		String[] names = addressBookResult.getNames();
		if (names != null) {
			for (int x = 0; x < names.length; x++) {
				ResultItem item = new ResultItem();
				// A number is appended only when there are several values: two names give the name
				// label followed by 1 and 2, while a single name keeps the bare label.
				item.title = names.length > 1 ? nameTag
						+ Integer.toString(x + 1) : nameTag;
				// Array elements are not checked; a null element still makes a row, and its
				// listener ignores clicks because ItemActionListener skips null text.
				item.value = names[x];
				item.actionLabel = actionLabel;
				item.onAction = new ItemActionListener(this, item.value);
				items.add(item);
			}
		}

		String birthday = addressBookResult.getBirthday();
		if (birthday != null) {
			ResultItem item = new ResultItem();
			item.title = birthdayTag;
			item.value = birthday;
			item.actionLabel = actionLabel;
			item.onAction = new ItemActionListener(this, item.value);
			items.add(item);
		}

		String[] phones = addressBookResult.getPhoneNumbers();
		if (phones != null) {
			for (int x = 0; x < phones.length; x++) {
				ResultItem item = new ResultItem();
				item.title = phones.length > 1 ? phoneTag
						+ Integer.toString(x + 1) : phoneTag;
				item.value = phones[x];
				item.actionLabel = actionLabel;
				item.onAction = new ItemActionListener(this, item.value);
				items.add(item);
			}
		}

		String[] emails = addressBookResult.getEmails();
		if (emails != null) {
			for (int x = 0; x < emails.length; x++) {
				ResultItem item = new ResultItem();
				item.title = emails.length > 1 ? emailTag
						+ Integer.toString(x + 1) : emailTag;
				item.value = emails[x];
				item.actionLabel = actionLabel;
				item.onAction = new ItemActionListener(this, item.value);
				items.add(item);
			}
		}

		String title = addressBookResult.getTitle();
		if (title != null) {
			ResultItem item = new ResultItem();
			item.title = titleTag;
			item.value = title;
			item.actionLabel = actionLabel;
			item.onAction = new ItemActionListener(this, item.value);
			items.add(item);
		}

		String organization = addressBookResult.getOrganization();
		if (organization != null) {
			ResultItem item = new ResultItem();
			item.title = companyTag;
			item.value = organization;
			item.actionLabel = actionLabel;
			item.onAction = new ItemActionListener(this, item.value);
			items.add(item);
		}

		String addresses[] = addressBookResult.getAddresses();
		if (addresses != null) {
			for (int x = 0; x < addresses.length; x++) {
				ResultItem item = new ResultItem();
				item.title = addresses.length > 1 ? addressTag
						+ Integer.toString(x + 1) : addressTag;
				item.value = addresses[x];
				item.actionLabel = actionLabel;
				item.onAction = new ItemActionListener(this, item.value);
				items.add(item);
			}
		}

		String site = addressBookResult.getUrl();
		if (site != null) {
			ResultItem item = new ResultItem();
			item.title = siteTag;
			item.value = site;
			item.actionLabel = actionLabel;
			item.onAction = new ItemActionListener(this, item.value);
			items.add(item);
		}

		String im = addressBookResult.getInstantMessenger();
		if (im != null) {
			ResultItem item = new ResultItem();
			item.title = imTag;
			item.value = im;
			item.actionLabel = actionLabel;
			item.onAction = new ItemActionListener(this, item.value);
			items.add(item);
		}

		String note = addressBookResult.getNote();
		if (note != null) {
			ResultItem item = new ResultItem();
			item.title = noteTag;
			item.value = note;
			item.actionLabel = actionLabel;
			item.onAction = new ItemActionListener(this, item.value);
			items.add(item);
		}

		return items;
	}

	/**
	 * Every field is passed whole except addresses, where only the first address and the first
	 * address type are used; the rest are not sent.
	 */
	private void addToContacts() {
		if (addressBookResult == null || actionHandler == null) {
			return;
		}
		String[] addresses = addressBookResult.getAddresses();
		// An empty or null array both yield null for the handler.
		String address = (addresses != null) && (addresses.length > 0) ? addresses[0]
				: null;
		String[] addressTypes = addressBookResult.getAddressTypes();
		String addressType = (addressTypes != null)
				&& (addressTypes.length > 0) ? addressTypes[0] : null;
		actionHandler.addContact(addressBookResult.getNames(),
				addressBookResult.getNicknames(),
				addressBookResult.getPhoneNumbers(),
				addressBookResult.getPhoneTypes(),
				addressBookResult.getEmails(),
				addressBookResult.getEmailTypes(),
				addressBookResult.getNote(),
				addressBookResult.getInstantMessenger(), address,
				addressType, addressBookResult.getOrganization(),
				addressBookResult.getTitle(), addressBookResult.getUrl(),
				addressBookResult.getBirthday());
	}

	@Override
	public void onClick(View v) {
		// Only the add and close buttons use this listener; row icons have their own
		// ItemActionListener, so other ids fall through to the default.
		switch (v.getId()) {
		case R.id.add_contact:
			addToContacts();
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
