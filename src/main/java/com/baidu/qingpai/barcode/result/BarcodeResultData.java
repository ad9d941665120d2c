package com.baidu.qingpai.barcode.result;

import java.io.Serializable;

/**
 * The parsed content of a code; getType tells which subclass it is.
 */
public abstract class BarcodeResultData implements Serializable {

    private static final long serialVersionUID = 1L;

    private final ParsedResultType type;

    protected BarcodeResultData(ParsedResultType type) {
        this.type = type;
    }

    public ParsedResultType getType() {
        return type;
    }
}
