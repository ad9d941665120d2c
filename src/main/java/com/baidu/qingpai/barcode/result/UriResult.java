package com.baidu.qingpai.barcode.result;

/**
 * A URI, with "http://" added when the code gave no scheme.
 */
public class UriResult extends BarcodeResultData {

    private static final long serialVersionUID = 1L;

    private final String uri;

    UriResult(String uri) {
        super(ParsedResultType.URI);
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }
}
