// Stand-in for Tencent TUIKit (not served here), working over the IM stand-in: the kit's result callback.
package com.tencent.qcloud.tim.uikit.base;

/**
 * 组件回调，每次调用只回一次 onSuccess 或 onError（主线程）
 */
public interface IUIKitCallBack {

    /** 成功 */
    void onSuccess(Object data);

    /** 失败 */
    void onError(String module, int errCode, String errMsg);
}
