/*
 * Holds one public int array of two constants; the final reference still leaves its elements
 * writable.
 */
package com.baidu.qingpai;

public final class StyleableAttrs {

	public static final int[] attrs = { 2130771968, 2130771969 };
}
