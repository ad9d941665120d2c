package com.baidu.qingpai.util;

import java.util.regex.Pattern;

/**
 * Patterns for Utility.matchesPattern; each must match the whole string.
 */
final class RegexPatterns {

    /**
     * A web address with its scheme, e.g. "http://m.example.com/a?b=1".
     */
    static final Pattern primaryPattern = Pattern.compile("(?i)https?://[\\w.-]+(:\\d+)?(/\\S*)?");

    /**
     * A web address without a scheme, e.g. "www.example.com/a".
     */
    static final Pattern secondaryPattern = Pattern.compile("(?i)www\\.[\\w-]+(\\.[\\w-]+)+(/\\S*)?");
}
