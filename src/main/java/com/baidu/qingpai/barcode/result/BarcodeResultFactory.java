package com.baidu.qingpai.barcode.result;

import com.baidu.qingpai.barcode.DecodedBarcode;
import com.google.zxing.Result;
import com.google.zxing.client.result.AddressBookParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.client.result.URIParsedResult;

/**
 * Reads a code's text with ZXing's ResultParser.
 */
public final class BarcodeResultFactory {

    private BarcodeResultFactory() {
    }

    /**
     * Address books (MECARD, vCard) and URIs get their own result; anything else is the code's
     * text as it stands.
     */
    public static BarcodeResultData createResultData(DecodedBarcode barcode) {
        String content = barcode.getContent();
        ParsedResult parsed = ResultParser.parseResult(new Result(content, null, null, null));
        switch (parsed.getType()) {
        case ADDRESSBOOK:
            return new AddressBookResult((AddressBookParsedResult) parsed);
        case URI:
            return new UriResult(((URIParsedResult) parsed).getURI());
        default:
            return new TextResult(content);
        }
    }
}
