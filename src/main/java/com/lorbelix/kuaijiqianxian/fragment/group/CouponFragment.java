/*
 * Shows a coupon page in a WebView whose address is fetched from the server. onCreate applies a
 * transparent status bar, sets the title, inflates the web view and enters the loading state.
 * onPageLoad asks SettingDataManager for setting "10" and passes the returned address to
 * setWebViewData. That method configures the view, loads the page while the view is invisible, and
 * fades it in over 800 ms once the page has finished.
 */
package com.lorbelix.kuaijiqianxian.fragment.group;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadFragment;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.datamanager.SettingDataManager;
import com.lorbelix.kuaijiqianxian.utils.SystemUtils;

public class CouponFragment extends HHSoftUIBaseLoadFragment {
    private static final int MSG_WHAT_GET_URL = 0x00;

    private WebView webView;
    private String url;
    private ProgressBar progressBar;

    @Override
    protected void onCreate() {
        // When the status bar helper returns true, the top bar's status bar view is shown and set
        // to fit system windows.
        if (SystemUtils.fullScreenWithStatusBarColor(getActivity(), R.color.transparent, false)) {
            topViewManager().statusBarView().setVisibility(View.VISIBLE);
            topViewManager().statusBarView().setFitsSystemWindows(true);
        }

        topViewManager().titleTextView().setText(R.string.coupon);
        // This page has no back button.
        topViewManager().backTextView().setVisibility(View.GONE);

        initView();
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Applied again each time the fragment becomes visible, because the status bar setting
        // belongs to the whole window and may have been changed while this fragment was hidden.
        if (!hidden && SystemUtils.fullScreenWithStatusBarColor(getActivity(), R.color.transparent, false)) {
            topViewManager().statusBarView().setVisibility(View.VISIBLE);
            topViewManager().statusBarView().setFitsSystemWindows(true);
        }

    }

    private void initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_webview_coupon, null);
        this.progressBar = (ProgressBar) getViewByID(view, R.id.progressBar);
        this.webView = (WebView) getViewByID(view, R.id.wv_helper);
        containerView().addView(view);
    }

    @Override
    protected void onPageLoad() {
        addRequestCallToMap("explainSetting", SettingDataManager.explainSettingContent("10", (call, response) -> {
            url = (String) response.object;
            // A null or empty address is treated as a failure, the same as a request error.
            if (!TextUtils.isEmpty(url)) {
                setWebViewData(webView, url);
                // Success is set here before the page has loaded, and onPageFinished sets it
                // again.
                loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
            } else {
                loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
            }
        }, (call, e) -> {
            loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
        }));
    }

    /**
     * @param pageUrl webview展示的url
     */
    protected void setWebViewData(WebView webview, String pageUrl) {
        // Fades from fully transparent to opaque over 800 ms, and fill-after keeps the view opaque
        // once the animation ends.
        AlphaAnimation showAnimal = new AlphaAnimation(0.0f, 1.0f);
        showAnimal.setDuration(800);
        showAnimal.setFillAfter(true);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webview.getSettings().setDomStorageEnabled(true);
        // setMixedContentMode exists from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webview.getSettings().setBlockNetworkImage(false);

        webview.loadUrl(pageUrl);
        // Kept invisible until onPageFinished so a half-drawn page is not shown. INVISIBLE still
        // keeps the view's layout space.
        webview.setVisibility(View.INVISIBLE);

        webview.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Errors are only logged, so the load state is not changed here.
                Log.i("chen", "onReceivedError==");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.i("chen", "onPageFinished==" + url);
                // WebView can report page finished more than once, for example after redirects,
                // and each report restarts the fade.
                loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
                showAnimal.start();
                webview.setVisibility(View.VISIBLE);
                webview.setAnimation(showAnimal);
            }
        });
    }

    //开启硬件加速
    private void initHardwareAccelerate() {
        try {
            if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
                // 如果SDK版本>=3.0 ，则开启硬件加速
                // Honeycomb
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
        }
    }

}
