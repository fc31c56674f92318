// Stand-in for the GDT ad SDK's SplashAD (the SDK is not served here; ads are a service that can't
// be had): fetchAndShowIn answers "no ad" later on the main thread through onNoAD, so the splash
// goes on.
package com.qq.e.ads.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

/**
 * 开屏广告
 */
public class SplashAD {
    /** 没有广告的错误码 */
    private static final int ERROR_NO_AD = 1;

    private final SplashADListener listener;

    public SplashAD(Context context, String posId, SplashADListener listener) {
        this.listener = listener;
    }

    /** 拉取广告并展示在 container 中：没有广告，随后回调 onNoAD */
    public void fetchAndShowIn(ViewGroup container) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onNoAD(new AdError(ERROR_NO_AD, "no ad")));
    }
}
