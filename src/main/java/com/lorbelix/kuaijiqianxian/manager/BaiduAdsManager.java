/*
 * Requests one batch of Baidu native feed ads and reports the result through an HHSoftCallBack.
 * loadAd builds a BaiduNativeManager for a fixed placement ID and starts the load with default
 * request parameters; the outcome arrives later on the listener. A non-empty list goes to the
 * callback, and a request that succeeds with no ads gives an empty ArrayList. A load failure in
 * onLoadFail is only logged, so in that case the caller gets no callback at all; the video and
 * landing-page events are ignored.
 */
package com.lorbelix.kuaijiqianxian.manager;

import android.content.Context;

import com.baidu.mobad.feeds.BaiduNativeManager;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftLogUtils;

import java.util.ArrayList;
import java.util.List;

public class BaiduAdsManager {
    private static final String TAG = "adtag";
    /**
     * callBack may be null, in which case every outcome is only logged; the method returns
     * nothing, and results come only through the listener.
     */
    public static void loadAd(Context context, HHSoftCallBack callBack) {
        BaiduNativeManager manager = new BaiduNativeManager(context, "YOUR_BAIDU_AD_PLACE_ID");
        RequestParameters requestParameters = new RequestParameters.Builder().build();
        manager.loadFeedAd(requestParameters, new BaiduNativeManager.NativeLoadListener() {
            /**
             * 信息流广告加载失败
             * @param reason 错误码
             * @param msg 错误原因
             */
            @Override
            public void onLoadFail(String reason, String msg) {
                HHSoftLogUtils.i(TAG, "onLoadFail reason:" + reason);
            }
            /**
             * 信息流广告加载成功
             * @param list 广告列表
             */
            @Override
            public void onNativeLoad(final List<NativeResponse> list) {
                HHSoftLogUtils.i(TAG, "onNativeLoad:" + (list != null ? list.size() : null));
                // A null or empty list calls nothing here; only onNativeFail reports the no-ad
                // case.
                if (list != null && list.size() > 0) {
                    if (null != callBack){
                        callBack.callBack(list);
                    }
                }
            }
            /**
             * 信息流广告请求成功，但没有加载到广告
             * @param code 错误码
             */
            @Override
            public void onNativeFail(NativeErrorCode code) {
                HHSoftLogUtils.i(TAG, "onNativeFail reason:" + code.name());
                if (null != callBack){
                    // An empty list, not null, tells the caller that no ad was served.
                    callBack.callBack(new ArrayList<>());
                }
            }
            @Override
            public void onVideoDownloadSuccess() {
            }
            @Override
            public void onVideoDownloadFailed() {
            }
            @Override
            public void onLpClosed() {
            }
        });
    }
}
