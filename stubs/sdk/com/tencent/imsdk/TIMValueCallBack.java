// Stand-in for the Tencent IM SDK (a cloud service with native code that can't be had here): the result callback with a value.
package com.tencent.imsdk;

/**
 * 带返回值的回调，每次调用只回一次 onError 或 onSuccess（主线程）
 */
public interface TIMValueCallBack<T> {

    /** 失败 */
    void onError(int code, String desc);

    /** 成功 */
    void onSuccess(T t);
}
