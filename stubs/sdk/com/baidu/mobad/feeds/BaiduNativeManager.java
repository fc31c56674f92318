// Stand-in for the Baidu ad SDK's BaiduNativeManager (the SDK is not served here; ads are a service
// that can't be had): every feed request answers "no ad" later on the main thread through
// onNativeFail, so the flows waiting on it go on.
package com.baidu.mobad.feeds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * 信息流广告加载
 */
public class BaiduNativeManager {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public BaiduNativeManager(Context context, String adPlaceId) {
    }

    /** 请求信息流广告：没有广告，随后回调 onNativeFail */
    public void loadFeedAd(RequestParameters parameters, final NativeLoadListener listener) {
        handler.post(() -> listener.onNativeFail(NativeErrorCode.NO_AD));
    }

    /**
     * 信息流广告加载回调
     */
    public interface NativeLoadListener {
        void onNativeLoad(List<NativeResponse> list);

        void onNativeFail(NativeErrorCode code);

        void onLoadFail(String reason, String msg);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onLpClosed();
    }
}
