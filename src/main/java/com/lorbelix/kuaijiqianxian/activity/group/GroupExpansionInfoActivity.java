/*
 * Shows the state of a group's member-expansion request. It fetches expansion info for the current
 * user and the intent's "groupID", then loads the returned group URL into a WebView. Only when
 * that page finishes does it fade the WebView in, fill the status and member-limit text, and
 * switch to the success state. The isGoBack flag is shared by the back button, the key handler and
 * the WebViewClient. It is set just before goBack, so the next URL-loading callback falls through
 * to default handling instead of loading the URL itself.
 */
package com.lorbelix.kuaijiqianxian.activity.group;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadActivity;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.datamanager.GroupDataManager;
import com.lorbelix.kuaijiqianxian.model.GroupExpansionInfo;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;

/**
 * 功能:群成员扩容信息
 */

public class GroupExpansionInfoActivity extends HHSoftUIBaseLoadActivity {
    /**
     * Set only when the response code is 100; loadUrl, setValueByModel and the submit click all
     * read it without a null check.
     */
    private GroupExpansionInfo expansionInfo;
    private WebView webView;
    private Animation animation;
    /**
     * True from a goBack call until the next URL-loading callback or page finish.
     */
    private boolean isGoBack = false;

    private TextView reasonTextView, limitTextView, submitTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        // The page stays in the loading state after the request succeeds; it becomes SUCCESS only
        // in onPageFinished.
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    @Override
    protected void onPageLoad() {
        // Code 100 stores the model and starts the WebView load, 101 shows no data, and any other
        // code or a failed call shows the failed state.
        addRequestCallToMap("groupExpansionInfo", GroupDataManager.groupExpansionInfo(
                UserInfoUtils.getUserID(getPageContext()),
                getIntent().getStringExtra("groupID"), (call, response) -> {
                    if (100 == response.code) {
                        expansionInfo = (GroupExpansionInfo) response.object;
                        loadUrl();
                    } else if (101 == response.code) {
                        loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
                    } else {
                        loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
                    }
                }, (call, e) -> loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED)));
    }

    /**
     * 功能:加载webview
     * 参数：[]
     * 返回值：void
     */
    private void loadUrl() {
        // Fades from fully transparent to opaque over 800 ms; setFillAfter keeps the opaque end
        // state once the animation stops.
        animation = new AlphaAnimation(0, 1);
        animation.setDuration(800);// 设置动画显示时间
        animation.setFillAfter(true);
        // INVISIBLE rather than GONE keeps the WebView's layout space while the page loads.
        webView.setVisibility(View.INVISIBLE);
        WebSettings settings = webView.getSettings();
        // 设置与Js交互的权限
        settings.setJavaScriptEnabled(true);
        // 允许混合内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 允许使用DOM storage
        settings.setDomStorageEnabled(true);
        // 允许加载网络图片
        webView.getSettings().setBlockNetworkImage(false);
        // onPageFinished fires for every finished page, back navigations included, so the fade,
        // the text refresh and the SUCCESS state repeat each time.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                isGoBack = false;
                webView.setVisibility(View.VISIBLE);
                webView.startAnimation(animation);
                setValueByModel();
                loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.getHitTestResult();
                // Outside a back step, a non-empty URL is handled here and true is returned: a
                // ".apk" URL goes to an ACTION_VIEW intent, and any other URL loads in this same
                // WebView. An empty URL gets default handling.
                if (!isGoBack) {
                    if (!TextUtils.isEmpty(url)) {
                        // An .apk link opens in an outside viewer.
                        if (url.endsWith(".apk")) {
                            Uri uri = Uri.parse(url);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                            return true;
                        }
                        view.loadUrl(url);
                        return true;
                    }
                } else {
                    // Clearing the flag means only the first callback after a goBack is passed
                    // through.
                    isGoBack = false;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        webView.loadUrl(expansionInfo.getGroupUrl());

    }

    /**
     * 功能:设置值
     * 参数：[]
     * 返回值：void
     */
    private void setValueByModel() {
        // The state must be non-null, because switching on a null String throws
        // NullPointerException; any value other than the three cases leaves both views unchanged.
        switch (expansionInfo.getApplyState()) {
            case "1"://审核中
                reasonTextView.setVisibility(View.VISIBLE);
                reasonTextView.setText(R.string.auth_examine);
                submitTextView.setVisibility(View.GONE);
                break;
            case "2"://拒绝
                reasonTextView.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(expansionInfo.getRefuseReason())) {
                    reasonTextView.setText(R.string.auth_not_pass);
                } else {
                    // A refusal with reason "R" shows the not-passed text, then a line break, then
                    // "R".
                    reasonTextView.setText(getString(R.string.auth_not_pass) + "\n" + expansionInfo.getRefuseReason());
                }
                submitTextView.setVisibility(View.VISIBLE);
                break;
            case "3"://可以申请
                reasonTextView.setVisibility(View.VISIBLE);
                reasonTextView.setText(R.string.auth_is_dealing);
                submitTextView.setVisibility(View.VISIBLE);
                break;
        }
        // The label and the member maximum are joined with three spaces, whatever the apply state.
        limitTextView.setText(getString(R.string.group_member_limit) + "   " + expansionInfo.getGroupMemberMax());
    }

    /**
     * 功能:初始化
     * 参数：[]
     * 返回值：void
     */
    private void init() {
        topViewManager().titleTextView().setText(R.string.group_member_expansion);
        // Inflated with no parent, then attached to the base class's container view.
        View view = View.inflate(getPageContext(), R.layout.group_activity_expansion_info, null);
        reasonTextView = getViewByID(view, R.id.tv_group_expansion_reason);
        limitTextView = getViewByID(view, R.id.tv_group_expansion_limit);
        webView = getViewByID(view, R.id.wv_group_expansion);
        submitTextView = getViewByID(view, R.id.tv_group_expansion_sure);
        containerView().addView(view);
        //设置点击事件
        submitTextView.setOnClickListener(view1 -> {
            Intent intent = new Intent(getPageContext(), GroupExpansionApplyActivity.class);
            intent.putExtra("groupID", expansionInfo.getGroupID());
            startActivity(intent);
        });
        //头部点击事件
        topViewManager().backTextView().setOnClickListener(view1 -> {
            // The title-bar back button first steps back through WebView history and closes the
            // screen only when there is none.
            if (webView != null && webView.canGoBack()) {
                isGoBack = true;
                webView.goBack();
            } else {
                finish();
            }
        });
    }

    /**
     * 功能:返回键返回
     * 参数：[keyCode, event]
     * 返回值：boolean
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the action is checked, not keyCode, so any key-down while the WebView has history
        // steps back and is consumed; otherwise the base class handles the key.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (webView != null && webView.canGoBack()) {
                isGoBack = true;
                webView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
