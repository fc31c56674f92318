/*
 * Loads the user's promotion counts for today, yesterday and the month, plus an explanation page,
 * using the load-state base activity. onCreate builds the views and sets LOADING, and onPageLoad
 * sends the request. Reply code 100 fills the views and shows the content, and 101 shows the
 * no-data state. Any other code, or a network failure, shows the failed state.
 */
package com.lorbelix.kuaijiqianxian.activity.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadActivity;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.datamanager.UserDataManager;
import com.lorbelix.kuaijiqianxian.model.UserExtendInfo;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;

/**
 * 我的推广：今日、昨日、本月的访问数和推广说明
 */
public class UserExtendInfoActivity extends HHSoftUIBaseLoadActivity {
    /**
     * Written only in onPageLoad's success branch. initView runs before loading starts, so these
     * fields are set before the reply can use them.
     */
    private TextView todayTextView;
    private TextView yesterdayTextView;
    private TextView monthTextView;
    private WebView explainWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.user_extend);
        initView();
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    private void initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_user_extend_info, null);
        todayTextView = getViewByID(view, R.id.tv_extend_today_num);
        yesterdayTextView = getViewByID(view, R.id.tv_extend_yesterday_num);
        monthTextView = getViewByID(view, R.id.tv_extend_month_num);
        explainWebView = getViewByID(view, R.id.wv_extend_explain);
        // With a WebViewClient set, pages loaded from the explanation page open inside this
        // WebView rather than in an outside browser.
        explainWebView.setWebViewClient(new WebViewClient());
        containerView().addView(view);
    }

    @Override
    protected void onPageLoad() {
        addRequestCallToMap("userExtendInfo", UserDataManager.userExtendInfo(UserInfoUtils.getUserID(getPageContext()), (call, response) -> {
            if (100 == response.code) {
                UserExtendInfo info = response.object;
                todayTextView.setText(info.getExtendTodayNum());
                yesterdayTextView.setText(info.getExtendYesterdayNum());
                monthTextView.setText(info.getExtendMonthNum());
                // A null or empty URL leaves the WebView blank, but the page still switches to
                // SUCCESS.
                if (!TextUtils.isEmpty(info.getExplainUrl())) {
                    explainWebView.loadUrl(info.getExplainUrl());
                }
                loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
            } else if (101 == response.code) {
                loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
            } else {
                loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
            }
        }, (call, e) -> loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED)));
    }
}
