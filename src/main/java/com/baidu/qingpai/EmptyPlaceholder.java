/*
 * Declares an empty package-private class that has no fields, methods or behavior.
 */
package com.baidu.qingpai;

class EmptyPlaceholder {
}
