/*
 * Copies the fields of a ZXing address-book parse into plain fields, so that a contact card can
 * travel serialized with its DecodedBarcode. The arrays are stored and returned as the same
 * references the parser gave. Any field may be null.
 */
package com.baidu.qingpai.barcode.result;

import com.google.zxing.client.result.AddressBookParsedResult;

/**
 * A contact card (MECARD or vCard). Each getter returns null when the card lacks the field.
 */
public class AddressBookResult extends BarcodeResultData {

    private static final long serialVersionUID = 1L;

    private final String[] names;
    private final String[] nicknames;
    private final String[] phoneNumbers;
    /**
     * ResultActionHandler.putEach pairs these with phoneNumbers by index, so entry i labels number
     * i. If this array is shorter or null, the numbers past its end get no label.
     */
    private final String[] phoneTypes;
    private final String[] emails;
    private final String[] emailTypes;
    private final String instantMessenger;
    private final String note;
    private final String[] addresses;
    private final String[] addressTypes;
    private final String title;
    private final String organization;
    /**
     * This is a single value, unlike the multi-valued fields above, because the constructor keeps
     * only the first URL.
     */
    private final String url;
    private final String birthday;

    /**
     * The constructor is package-private, so instances are built inside this package, as
     * BarcodeResultFactory does for an ADDRESSBOOK parse.
     */
    AddressBookResult(AddressBookParsedResult card) {
        super(ParsedResultType.ADDRESSBOOK);
        names = card.getNames();
        nicknames = card.getNicknames();
        phoneNumbers = card.getPhoneNumbers();
        phoneTypes = card.getPhoneTypes();
        emails = card.getEmails();
        emailTypes = card.getEmailTypes();
        instantMessenger = card.getInstantMessenger();
        note = card.getNote();
        addresses = card.getAddresses();
        addressTypes = card.getAddressTypes();
        title = card.getTitle();
        organization = card.getOrg();
        String[] urls = card.getURLs();
        url = urls != null && urls.length > 0 ? urls[0] : null;
        birthday = card.getBirthday();
    }

    public String[] getNames() {
        return names;
    }

    public String[] getNicknames() {
        return nicknames;
    }

    public String[] getPhoneNumbers() {
        return phoneNumbers;
    }

    public String[] getPhoneTypes() {
        return phoneTypes;
    }

    public String[] getEmails() {
        return emails;
    }

    public String[] getEmailTypes() {
        return emailTypes;
    }

    public String getInstantMessenger() {
        return instantMessenger;
    }

    public String getNote() {
        return note;
    }

    public String[] getAddresses() {
        return addresses;
    }

    public String[] getAddressTypes() {
        return addressTypes;
    }

    public String getTitle() {
        return title;
    }

    public String getOrganization() {
        return organization;
    }

    public String getUrl() {
        return url;
    }

    public String getBirthday() {
        return birthday;
    }
}
