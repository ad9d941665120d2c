package com.baidu.qingpai.barcode.result;

/**
 * The kinds of content a 2-D code can hold, as the result dialog shows them.
 */
public enum ParsedResultType {
    ADDRESSBOOK, URI, TEXT
}
