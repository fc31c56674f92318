// Stand-in for the Baidu ad SDK's SplashAd (the SDK is not served here; ads are a service that can't
// be had): constructing it requests a splash ad, which answers "no ad" later on the main thread
// through onAdFailed, so the splash goes on.
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.baidu.mobad.feeds.RequestParameters;

/**
 * 开屏广告：创建即请求并展示在 container 中
 */
public class SplashAd {

    public SplashAd(Context context, ViewGroup container, SplashLpCloseListener listener,
                    String adPlaceId, boolean canClick) {
        this(context, container, listener, adPlaceId, canClick, null, 0, false, false);
    }

    /**
     * @param parameters 请求参数，可为 null
     * @param timeout    超时（毫秒）
     */
    public SplashAd(Context context, ViewGroup container, final SplashLpCloseListener listener,
                    String adPlaceId, boolean canClick, RequestParameters parameters, int timeout,
                    boolean displayDownloadInfo, boolean popDialogIfDownload) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailed("no ad"));
    }
}
