package com.baidu.qingpai.barcode.result;

/**
 * Plain text, or any content that is neither an address book nor a URI.
 */
public class TextResult extends BarcodeResultData {

    private static final long serialVersionUID = 1L;

    private final String text;

    TextResult(String text) {
        super(ParsedResultType.TEXT);
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
