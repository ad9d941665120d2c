package com.baidu.frontia.framework;

/**
 * A library module that is set up with the key or app id of its caller before use.
 */
public interface IModule {

    void init(String appKey);
}
