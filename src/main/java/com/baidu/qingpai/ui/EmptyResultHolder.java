/*
 * Declares a package-private class that has no members.
 */
package com.baidu.qingpai.ui;

class EmptyResultHolder {
}
