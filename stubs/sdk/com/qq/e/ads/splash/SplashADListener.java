// Stand-in for the GDT ad SDK's SplashADListener (the SDK is not served here).
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

/**
 * 开屏广告回调
 */
public interface SplashADListener {
    void onADDismissed();

    void onNoAD(AdError error);

    void onADPresent();

    void onADClicked();

    /** 剩余展示时间（毫秒） */
    void onADTick(long millisUntilFinished);

    void onADExposure();

    void onADLoaded(long expireTimestamp);
}
