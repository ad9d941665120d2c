/*
 * Declares an empty final class with no fields or methods.
 */
package com.baidu.qingpai;

public final class ReservedNames {
}
