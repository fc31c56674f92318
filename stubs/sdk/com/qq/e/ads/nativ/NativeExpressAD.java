// Stand-in for the GDT ad SDK's NativeExpressAD (the SDK is not served here; ads are a service that
// can't be had): every load answers "no ad" later on the main thread through onNoAD, so the list
// pages waiting on it go on.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * 模板广告加载
 */
public class NativeExpressAD {
    /** 没有广告的错误码 */
    private static final int ERROR_NO_AD = 1;

    private final NativeExpressADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public NativeExpressAD(Context context, ADSize adSize, String posId, NativeExpressADListener listener) {
        this.listener = listener;
    }

    /** 请求 count 条广告：没有广告，随后回调 onNoAD */
    public void loadAD(int count) {
        handler.post(() -> listener.onNoAD(new AdError(ERROR_NO_AD, "no ad")));
    }

    /**
     * 模板广告回调
     */
    public interface NativeExpressADListener {
        void onADLoaded(List<NativeExpressADView> adList);

        void onRenderFail(NativeExpressADView adView);

        void onRenderSuccess(NativeExpressADView adView);

        void onADExposure(NativeExpressADView adView);

        void onADClicked(NativeExpressADView adView);

        void onADClosed(NativeExpressADView adView);

        void onADLeftApplication(NativeExpressADView adView);

        void onADOpenOverlay(NativeExpressADView adView);

        void onADCloseOverlay(NativeExpressADView adView);

        void onNoAD(AdError error);
    }
}
