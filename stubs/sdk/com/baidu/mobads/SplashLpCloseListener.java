// Stand-in for the Baidu ad SDK's SplashLpCloseListener (the SDK is not served here).
package com.baidu.mobads;

/**
 * 开屏广告回调
 */
public interface SplashLpCloseListener {
    void onADLoaded();

    /** 广告落地页关闭 */
    void onLpClosed();

    void onAdDismissed();

    void onAdFailed(String reason);

    void onAdPresent();

    void onAdClick();
}
