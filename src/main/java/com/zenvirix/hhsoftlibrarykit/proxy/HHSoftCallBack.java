/*
 * Single-method callback that hands one result of type T back to the caller.
 */
package com.zenvirix.hhsoftlibrarykit.proxy;

/**
 * 通用回调
 */
public interface HHSoftCallBack<T> {
    void callBack(T object);
}
