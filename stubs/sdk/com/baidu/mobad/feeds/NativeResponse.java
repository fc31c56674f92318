// Stand-in for the Baidu ad SDK's NativeResponse (the SDK is not served here): one feed ad. The
// stand-in never loads an ad, so nothing implements it; the app only reads these members.
package com.baidu.mobad.feeds;

import android.view.View;

/**
 * 一条信息流广告
 */
public interface NativeResponse {
    String getTitle();

    String getImageUrl();

    /** 绑定展示广告的视图 */
    void registerViewForInteraction(View view, AdInteractionListener listener);

    /** 点击广告 */
    void handleClick(View view);

    /**
     * 广告交互回调
     */
    interface AdInteractionListener {
        void onADExposed();

        void onADStatusChanged();

        void onAdClick();

        void onAdUnionClick();
    }
}
