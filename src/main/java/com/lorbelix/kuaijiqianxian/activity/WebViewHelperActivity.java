/*
 * Sets the page title from the "title" extra and builds a JavaScript-enabled WebView in code. It
 * then asks the server for the help link that matches the "explainId" extra. Only response code
 * 100 loads the returned link and marks the page SUCCESS; any other code, or a network failure,
 * marks it FAILED.
 */
package com.lorbelix.kuaijiqianxian.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadActivity;
import com.lorbelix.kuaijiqianxian.datamanager.SettingDataManager;

/**
 * 说明页：标题和说明编号（explainId）由调用方传入，显示服务器给出的说明链接
 */
public class WebViewHelperActivity extends HHSoftUIBaseLoadActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(getIntent().getStringExtra("title"));
        webView = new WebView(getPageContext());
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a plain WebViewClient keeps link taps loading inside this WebView instead of
        // passing them to an outside browser.
        webView.setWebViewClient(new WebViewClient());
        containerView().addView(webView);
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    @Override
    protected void onPageLoad() {
        addRequestCallToMap("explainSetting", SettingDataManager.explainSetting(getIntent().getStringExtra("explainId"), (call, response) -> {
            if (100 == response.code) {
                // response.object is used as the URL string exactly as the server sent it.
                webView.loadUrl(response.object);
                loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
            } else {
                loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
            }
        }, (call, e) -> loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED)));
    }
}
