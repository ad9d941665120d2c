package com.baidu.frontia.api;

/**
 * 提供Frontia对象存储的回调接口
 */
public interface FrontiaStorageListener {
}
