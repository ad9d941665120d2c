/*
 * Turns the result dialog's actions into Android intents. Copying goes through ClipboardHelper,
 * and a URL goes to whatever activity handles ACTION_VIEW. A contact card is spread over the
 * contacts app's insert extras: single fields go in as plain extras through putIfSet, numbered
 * phone and email slots through putEach, and nickname, web site and birthday as ContentValues data
 * rows. Each action starts an activity from the stored context and does not wait for a result.
 */
package com.baidu.qingpai.barcode.result;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;

import com.baidu.qingpai.util.ClipboardHelper;

import java.util.ArrayList;

/**
 * The actions of the result dialog: copy, open a URL, add a contact.
 */
public final class ResultActionHandler {

    /**
     * These are the slot keys in order. putEach sends the i-th number to PHONE_KEYS[i], so at most
     * three numbers reach the insert screen.
     */
    private static final String[] PHONE_KEYS = {ContactsContract.Intents.Insert.PHONE,
            ContactsContract.Intents.Insert.SECONDARY_PHONE,
            ContactsContract.Intents.Insert.TERTIARY_PHONE};
    /**
     * This array is indexed like PHONE_KEYS, so each type lands in the slot of the number it
     * labels.
     */
    private static final String[] PHONE_TYPE_KEYS = {ContactsContract.Intents.Insert.PHONE_TYPE,
            ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE,
            ContactsContract.Intents.Insert.TERTIARY_PHONE_TYPE};
    private static final String[] EMAIL_KEYS = {ContactsContract.Intents.Insert.EMAIL,
            ContactsContract.Intents.Insert.SECONDARY_EMAIL,
            ContactsContract.Intents.Insert.TERTIARY_EMAIL};
    private static final String[] EMAIL_TYPE_KEYS = {ContactsContract.Intents.Insert.EMAIL_TYPE,
            ContactsContract.Intents.Insert.SECONDARY_EMAIL_TYPE,
            ContactsContract.Intents.Insert.TERTIARY_EMAIL_TYPE};

    /**
     * The context is the only state kept. The result passed to the constructor is not stored.
     */
    private final Context context;

    /**
     * The actions take their values as arguments; the result is not read here.
     */
    public ResultActionHandler(Context context, BarcodeResultData result) {
        this.context = context;
    }

    public void copyToClipboard(String text) {
        ClipboardHelper.create(context).copyText(text);
    }

    /**
     * Uri.parse does no checking. startActivity throws ActivityNotFoundException when no app
     * handles the URI.
     */
    public void openUrl(String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Opens the contacts app's insert screen filled with the card: the first name, up to three
     * phones and emails (a type given is their label), the address with its type, and nickname,
     * web site and birthday as data rows.
     */
    public void addContact(String[] names, String[] nicknames, String[] phoneNumbers,
            String[] phoneTypes, String[] emails, String[] emailTypes, String note,
            String instantMessenger, String address, String addressType, String organization,
            String title, String url, String birthday) {
        Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
        // The RawContacts content type makes the insert screen create a new raw contact.
        intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
        // Only the first name is used: names {"A", "B"} put "A" into NAME.
        putFirst(intent, ContactsContract.Intents.Insert.NAME, names);
        putEach(intent, PHONE_KEYS, phoneNumbers, PHONE_TYPE_KEYS, phoneTypes);
        putEach(intent, EMAIL_KEYS, emails, EMAIL_TYPE_KEYS, emailTypes);
        putIfSet(intent, ContactsContract.Intents.Insert.NOTES, note);
        putIfSet(intent, ContactsContract.Intents.Insert.IM_HANDLE, instantMessenger);
        putIfSet(intent, ContactsContract.Intents.Insert.POSTAL, address);
        putIfSet(intent, ContactsContract.Intents.Insert.POSTAL_TYPE, addressType);
        putIfSet(intent, ContactsContract.Intents.Insert.COMPANY, organization);
        putIfSet(intent, ContactsContract.Intents.Insert.JOB_TITLE, title);

        // Fields that have no Insert extra go as rows in the DATA extra. Each row carries its MIME
        // type, so the contacts app knows which kind of data it holds.
        ArrayList<ContentValues> rows = new ArrayList<ContentValues>();
        if (nicknames != null && nicknames.length > 0) {
            rows.add(row(ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE,
                    ContactsContract.CommonDataKinds.Nickname.NAME, nicknames[0]));
        }
        if (url != null) {
            rows.add(row(ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE,
                    ContactsContract.CommonDataKinds.Website.URL, url));
        }
        if (birthday != null) {
            ContentValues event = row(ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE,
                    ContactsContract.CommonDataKinds.Event.START_DATE, birthday);
            event.put(ContactsContract.CommonDataKinds.Event.TYPE,
                    ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY);
            rows.add(event);
        }
        // The DATA extra is added only when at least one row exists.
        if (!rows.isEmpty()) {
            intent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, rows);
        }
        context.startActivity(intent);
    }

    private static ContentValues row(String mimeType, String key, String value) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Data.MIMETYPE, mimeType);
        values.put(key, value);
        return values;
    }

    private static void putFirst(Intent intent, String key, String[] values) {
        if (values != null && values.length > 0) {
            putIfSet(intent, key, values[0]);
        }
    }

    /**
     * The loop stops at the shorter of values and keys. Five emails fill the three slots and drop
     * the last two. A null types array, or types past its end, leave that slot unlabelled.
     * typeKeys has the same length as keys, so typeKeys[i] is always in range.
     */
    private static void putEach(Intent intent, String[] keys, String[] values, String[] typeKeys,
            String[] types) {
        for (int i = 0; values != null && i < values.length && i < keys.length; i++) {
            putIfSet(intent, keys[i], values[i]);
            if (types != null && i < types.length) {
                putIfSet(intent, typeKeys[i], types[i]);
            }
        }
    }

    /**
     * A null value adds no extra at all, so the key stays absent from the intent.
     */
    private static void putIfSet(Intent intent, String key, String value) {
        if (value != null) {
            intent.putExtra(key, value);
        }
    }
}
