// Stand-in for the Tencent IM SDK (a cloud service with native code that can't be had here): the plain result callback.
package com.tencent.imsdk;

/**
 * 无返回值的回调，每次调用只回一次 onError 或 onSuccess（主线程）
 */
public interface TIMCallBack {

    /** 失败 */
    void onError(int code, String desc);

    /** 成功 */
    void onSuccess();
}
