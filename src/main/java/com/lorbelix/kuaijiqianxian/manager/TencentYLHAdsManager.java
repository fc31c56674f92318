/*
 * Loads Tencent native express ads through five static methods, which differ only in their ad
 * position ID and in how they clean up a closed ad. Each call builds its own NativeExpressAD,
 * sized to full width with automatic height, attaches an anonymous listener that captures that
 * call's callBack, and asks for num ads. A non-empty ad list is passed to callBack and a no-ad
 * error sends an empty ArrayList; render, exposure, click and overlay events are only logged. When
 * an ad is closed, its parent LinearLayout is emptied and hidden so the slot takes up no space.
 */
package com.lorbelix.kuaijiqianxian.manager;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps no state between calls apart from the log tag.
 */
public class TencentYLHAdsManager {
    private static final String TAG = "adtag";

    /**
     * num is the number of ads requested; callBack may be null, in which case results are only
     * logged. The method returns nothing, so the caller learns the outcome only through the
     * listener.
     */
    public static void refreshNewsAd(Context context, int num, HHSoftCallBack callBack) {
        // 第二个参数ADSize设置广告的大小，选择自适应AD_SIZE.FULL_WIDTH 。
        NativeExpressAD nativeExpressAD = new NativeExpressAD(context, new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT), "YOUR_TENCENT_NEWS_AD_POS_ID", new NativeExpressAD.NativeExpressADListener() {
            // 拉取到广告后回调该方法
            @Override
            public void onADLoaded(List<NativeExpressADView> adList) {
                Log.e(TAG, "onADLoaded==" + (adList == null ? 0 : adList.size()));
                // A null or empty list sends nothing to callBack; only onNoAD reports the no-ad
                // case.
                if (null != adList && adList.size() > 0) {
                    if (callBack != null) {
                        // The SDK's list of ad views is handed to the caller unchanged.
                        callBack.callBack(adList);
                    }
                }
            }

            // 渲染广告出错回调
            @Override
            public void onRenderFail(NativeExpressADView adView) {
                // A failed render is only logged; the view stays where it is and callBack is not
                // told.
                Log.e(TAG, "onRenderFail==");
            }

            // 渲染广告成功回调
            @Override
            public void onRenderSuccess(NativeExpressADView adView) {
                Log.e(TAG, "onRenderSuccess==");
            }

            // 广告曝光回调
            @Override
            public void onADExposure(NativeExpressADView adView) {
                Log.e(TAG, "onADExposure==");
            }

            // 广告点击回调
            @Override
            public void onADClicked(NativeExpressADView adView) {
                Log.e(TAG, "onADClicked==");
            }

            // 广告被关闭后回调
            @Override
            public void onADClosed(NativeExpressADView adView) {
                Log.e(TAG, "onADClosed==");
                // This handler checks adView for null and, after clearing its container, calls
                // destroy on it; refreshRecInfoAd does the same, while the other three methods
                // only clear the container.
                if (adView != null) {
                    // Requires the ad view to sit directly inside a LinearLayout; any other parent
                    // type throws ClassCastException at this cast, and a detached view gives null
                    // so the layout step is skipped.
                    LinearLayout linearLayout = (LinearLayout) adView.getParent();
                    if (linearLayout != null) {
                        // removeAllViews drops the ad along with any sibling views in that
                        // container, and GONE collapses it so it takes no layout space.
                        linearLayout.removeAllViews();
                        linearLayout.setVisibility(View.GONE);
                    }
                    // destroy runs even when the view had no parent.
                    adView.destroy();
                }
            }

            // 广告离开当前应用时回调
            @Override
            public void onADLeftApplication(NativeExpressADView adView) {
                Log.e(TAG, "onADLeftApplication==");
            }

            // 广告打开浮层时回调
            @Override
            public void onADOpenOverlay(NativeExpressADView adView) {
                Log.e(TAG, "onADOpenOverlay==");
            }

            // 广告关闭浮层时回调
            @Override
            public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
                Log.e(TAG, "onADCloseOverlay==");
            }

            // 广告加载失败时回调
            @Override
            public void onNoAD(AdError error) {
                // The AdError details are neither logged nor forwarded; the caller only learns
                // that no ad arrived.
                Log.e(TAG, "onNoAD==");
                if (callBack != null) {
                    // An empty list, not null, marks the no-ad case for callBack.
                    callBack.callBack(new ArrayList<>());
                }
            }
        });
        // Starts the request for num ads; callBack is not called until one of the listener
        // callbacks above fires.
        nativeExpressAD.loadAD(num);
    }

    /**
     * Same flow as refreshNewsAd with its own position ID; the only difference is in onADClosed,
     * which clears the container but does not call destroy.
     */
    public static void refreshNewsInfoAd(Context context, int num, HHSoftCallBack callBack) {
        // 第二个参数ADSize设置广告的大小，选择自适应AD_SIZE.FULL_WIDTH 。
        NativeExpressAD nativeExpressAD = new NativeExpressAD(context, new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT), "YOUR_TENCENT_NEWS_INFO_AD_POS_ID", new NativeExpressAD.NativeExpressADListener() {
            // 拉取到广告后回调该方法
            @Override
            public void onADLoaded(List<NativeExpressADView> adList) {
                Log.e(TAG, "onADLoaded==" + (adList == null ? 0 : adList.size()));
                // As in refreshNewsAd, a null or empty list produces no callback.
                if (null != adList && adList.size() > 0) {
                    if (callBack != null) {
                        callBack.callBack(adList);
                    }
                }
            }

            // 渲染广告出错回调
            @Override
            public void onRenderFail(NativeExpressADView adView) {
                // Only logged; callBack is not told about render failures.
                Log.e(TAG, "onRenderFail==");
            }

            // 渲染广告成功回调
            @Override
            public void onRenderSuccess(NativeExpressADView adView) {
                Log.e(TAG, "onRenderSuccess==");
            }

            // 广告曝光回调
            @Override
            public void onADExposure(NativeExpressADView adView) {
                Log.e(TAG, "onADExposure==");
            }

            // 广告点击回调
            @Override
            public void onADClicked(NativeExpressADView adView) {
                Log.e(TAG, "onADClicked==");
            }

            // 广告被关闭后回调
            @Override
            public void onADClosed(NativeExpressADView adView) {
                Log.e(TAG, "onADClosed==");
                // adView is used without a null check, and the parent must be a LinearLayout for
                // the cast to succeed.
                LinearLayout linearLayout = (LinearLayout) adView.getParent();
                // A detached view gives a null parent, and then nothing changes; the closed view
                // is not destroyed either way.
                if (linearLayout != null) {
                    linearLayout.removeAllViews();
                    linearLayout.setVisibility(View.GONE);
                }
            }

            // 广告离开当前应用时回调
            @Override
            public void onADLeftApplication(NativeExpressADView adView) {
                Log.e(TAG, "onADLeftApplication==");
            }

            // 广告打开浮层时回调
            @Override
            public void onADOpenOverlay(NativeExpressADView adView) {
                Log.e(TAG, "onADOpenOverlay==");
            }

            // 广告关闭浮层时回调
            @Override
            public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
                Log.e(TAG, "onADCloseOverlay==");
            }

            // 广告加载失败时回调
            @Override
            public void onNoAD(AdError error) {
                Log.e(TAG, "onNoAD==");
                if (callBack != null) {
                    // Sends an empty list for the no-ad case; the error itself is dropped.
                    callBack.callBack(new ArrayList<>());
                }
            }
        });
        // Requests num ads; the results arrive only through the listener.
        nativeExpressAD.loadAD(num);
    }

    /**
     * Same flow as refreshNewsInfoAd with its own position ID, including the close handling that
     * hides the container without destroying the view.
     */
    public static void refreshRecListAd(Context context, int num, HHSoftCallBack callBack) {
        // 第二个参数ADSize设置广告的大小，选择自适应AD_SIZE.FULL_WIDTH 。
        NativeExpressAD nativeExpressAD = new NativeExpressAD(context, new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT), "YOUR_TENCENT_REC_LIST_AD_POS_ID", new NativeExpressAD.NativeExpressADListener() {
            // 拉取到广告后回调该方法
            @Override
            public void onADLoaded(List<NativeExpressADView> adList) {
                Log.e(TAG, "onADLoaded==" + (adList == null ? 0 : adList.size()));
                // A null or empty list is logged as zero or its size and goes no further.
                if (null != adList && adList.size() > 0) {
                    if (callBack != null) {
                        callBack.callBack(adList);
                    }
                }
            }

            // 渲染广告出错回调
            @Override
            public void onRenderFail(NativeExpressADView adView) {
                // Only logged; the view is left in place.
                Log.e(TAG, "onRenderFail==");
            }

            // 渲染广告成功回调
            @Override
            public void onRenderSuccess(NativeExpressADView adView) {
                Log.e(TAG, "onRenderSuccess==");
            }

            // 广告曝光回调
            @Override
            public void onADExposure(NativeExpressADView adView) {
                Log.e(TAG, "onADExposure==");
            }

            // 广告点击回调
            @Override
            public void onADClicked(NativeExpressADView adView) {
                Log.e(TAG, "onADClicked==");
            }

            // 广告被关闭后回调
            @Override
            public void onADClosed(NativeExpressADView adView) {
                Log.e(TAG, "onADClosed==");
                // Requires a LinearLayout parent, as in the other methods.
                LinearLayout linearLayout = (LinearLayout) adView.getParent();
                if (linearLayout != null) {
                    // Emptying and hiding the container removes the closed ad from the layout;
                    // destroy is not called here.
                    linearLayout.removeAllViews();
                    linearLayout.setVisibility(View.GONE);
                }
            }

            // 广告离开当前应用时回调
            @Override
            public void onADLeftApplication(NativeExpressADView adView) {
                Log.e(TAG, "onADLeftApplication==");
            }

            // 广告打开浮层时回调
            @Override
            public void onADOpenOverlay(NativeExpressADView adView) {
                Log.e(TAG, "onADOpenOverlay==");
            }

            // 广告关闭浮层时回调
            @Override
            public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
                Log.e(TAG, "onADCloseOverlay==");
            }

            // 广告加载失败时回调
            @Override
            public void onNoAD(AdError error) {
                Log.e(TAG, "onNoAD==");
                if (callBack != null) {
                    // An empty ArrayList tells the caller that no ad was returned for this
                    // position.
                    callBack.callBack(new ArrayList<>());
                }
            }
        });
        // Requests num ads for this position; results arrive later through the listener.
        nativeExpressAD.loadAD(num);
    }

    /**
     * Same flow as refreshNewsAd with its own position ID, including the null check and destroy
     * call when an ad is closed.
     */
    public static void refreshRecInfoAd(Context context, int num, HHSoftCallBack callBack) {
        // 第二个参数ADSize设置广告的大小，选择自适应AD_SIZE.FULL_WIDTH 。
        NativeExpressAD nativeExpressAD = new NativeExpressAD(context, new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT), "YOUR_TENCENT_REC_INFO_AD_POS_ID", new NativeExpressAD.NativeExpressADListener() {
            // 拉取到广告后回调该方法
            @Override
            public void onADLoaded(List<NativeExpressADView> adList) {
                Log.e(TAG, "onADLoaded==" + (adList == null ? 0 : adList.size()));
                // Only a non-empty list is forwarded; an empty result is reported through onNoAD
                // instead.
                if (null != adList && adList.size() > 0) {
                    if (callBack != null) {
                        callBack.callBack(adList);
                    }
                }
            }

            // 渲染广告出错回调
            @Override
            public void onRenderFail(NativeExpressADView adView) {
                Log.e(TAG, "onRenderFail==");
            }

            // 渲染广告成功回调
            @Override
            public void onRenderSuccess(NativeExpressADView adView) {
                Log.e(TAG, "onRenderSuccess==");
            }

            // 广告曝光回调
            @Override
            public void onADExposure(NativeExpressADView adView) {
                Log.e(TAG, "onADExposure==");
            }

            // 广告点击回调
            @Override
            public void onADClicked(NativeExpressADView adView) {
                Log.e(TAG, "onADClicked==");
            }

            // 广告被关闭后回调
            @Override
            public void onADClosed(NativeExpressADView adView) {
                Log.e(TAG, "onADClosed==");
                // A null view skips both the layout cleanup and destroy.
                if (adView != null) {
                    LinearLayout linearLayout = (LinearLayout) adView.getParent();
                    if (linearLayout != null) {
                        linearLayout.removeAllViews();
                        linearLayout.setVisibility(View.GONE);
                    }
                    // Called after the container is cleared, whether or not a parent was found.
                    adView.destroy();
                }
            }

            // 广告离开当前应用时回调
            @Override
            public void onADLeftApplication(NativeExpressADView adView) {
                Log.e(TAG, "onADLeftApplication==");
            }

            // 广告打开浮层时回调
            @Override
            public void onADOpenOverlay(NativeExpressADView adView) {
                Log.e(TAG, "onADOpenOverlay==");
            }

            // 广告关闭浮层时回调
            @Override
            public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
                Log.e(TAG, "onADCloseOverlay==");
            }

            // 广告加载失败时回调
            @Override
            public void onNoAD(AdError error) {
                Log.e(TAG, "onNoAD==");
                // An empty list rather than null marks the no-ad case.
                if (callBack != null) {
                    callBack.callBack(new ArrayList<>());
                }
            }
        });
        // Requests num ads for this position.
        nativeExpressAD.loadAD(num);
    }

    /**
     * Same flow as refreshNewsInfoAd with its own position ID; closing hides the container but
     * leaves the view undestroyed.
     */
    public static void refreshMomentAd(Context context, int num, HHSoftCallBack callBack) {
        // 第二个参数ADSize设置广告的大小，选择自适应AD_SIZE.FULL_WIDTH 。
        NativeExpressAD nativeExpressAD = new NativeExpressAD(context, new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT), "YOUR_TENCENT_MOMENT_AD_POS_ID", new NativeExpressAD.NativeExpressADListener() {
            // 拉取到广告后回调该方法
            @Override
            public void onADLoaded(List<NativeExpressADView> adList) {
                Log.e(TAG, "onADLoaded==" + (adList == null ? 0 : adList.size()));
                // Nothing reaches callBack when the list is null or empty.
                if (null != adList && adList.size() > 0) {
                    if (callBack != null) {
                        callBack.callBack(adList);
                    }
                }
            }

            // 渲染广告出错回调
            @Override
            public void onRenderFail(NativeExpressADView adView) {
                Log.e(TAG, "onRenderFail==");
            }

            // 渲染广告成功回调
            @Override
            public void onRenderSuccess(NativeExpressADView adView) {
                Log.e(TAG, "onRenderSuccess==");
            }

            // 广告曝光回调
            @Override
            public void onADExposure(NativeExpressADView adView) {
                Log.e(TAG, "onADExposure==");
            }

            // 广告点击回调
            @Override
            public void onADClicked(NativeExpressADView adView) {
                Log.e(TAG, "onADClicked==");
            }

            // 广告被关闭后回调
            @Override
            public void onADClosed(NativeExpressADView adView) {
                Log.e(TAG, "onADClosed==");
                // The parent must be a LinearLayout for this cast to succeed; adView is used
                // without a null check.
                LinearLayout linearLayout = (LinearLayout) adView.getParent();
                if (linearLayout != null) {
                    linearLayout.removeAllViews();
                    // GONE collapses the emptied container so it takes no space in its parent.
                    linearLayout.setVisibility(View.GONE);
                }
            }

            // 广告离开当前应用时回调
            @Override
            public void onADLeftApplication(NativeExpressADView adView) {
                Log.e(TAG, "onADLeftApplication==");
            }

            // 广告打开浮层时回调
            @Override
            public void onADOpenOverlay(NativeExpressADView adView) {
                Log.e(TAG, "onADOpenOverlay==");
            }

            // 广告关闭浮层时回调
            @Override
            public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
                Log.e(TAG, "onADCloseOverlay==");
            }

            // 广告加载失败时回调
            @Override
            public void onNoAD(AdError error) {
                Log.e(TAG, "onNoAD==");
                if (callBack != null) {
                    // Sends an empty list to report that no ad was returned for this position.
                    callBack.callBack(new ArrayList<>());
                }
            }
        });
        // Requests num ads; callBack fires later from onADLoaded or onNoAD.
        nativeExpressAD.loadAD(num);
    }
}
