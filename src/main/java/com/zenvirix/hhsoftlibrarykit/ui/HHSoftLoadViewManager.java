/*
 * Wraps a content container in a new FrameLayout that takes its place, then stacks three overlays
 * over it: a loading view with a spinner and text, a failed text and a no-data text.
 * changeLoadState shows at most one overlay, and hides the content unless the state is SUCCESS.
 * Switching to LOADING also runs the onLoad callback. Tapping the failed text switches to LOADING,
 * so a failed load is retried by a tap. setOnClickListener lets a page replace any overlay's tap
 * handler, including that retry.
 */
package com.zenvirix.hhsoftlibrarykit.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorbelix.kuaijiqianxian.R;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;

/**
 * 页面加载状态：加载中、失败、无数据时盖住内容区，成功时显示内容区
 */
public class HHSoftLoadViewManager {
    private FrameLayout containerView;
    private Runnable onLoad;
    private LinearLayout loadingView;
    private TextView loadingTextView;
    private TextView failedView;
    private TextView noDataView;

    /**
     * @param containerView 页面内容区，在它的位置放一个同样大小的布局，装内容区和状态视图
     * @param onLoad        切换到加载中时调用，即页面的onPageLoad
     */
    HHSoftLoadViewManager(Context context, FrameLayout containerView, Runnable onLoad) {
        this.containerView = containerView;
        this.onLoad = onLoad;
        // The container must already sit in a ViewGroup parent. The wrapper takes its index and
        // layout params, so a container at index 1 with weight 1 is replaced at index 1 with
        // weight 1.
        ViewGroup parent = (ViewGroup) containerView.getParent();
        int index = parent.indexOfChild(containerView);
        ViewGroup.LayoutParams params = containerView.getLayoutParams();
        // The container is removed from its parent before being added to the new layout, since a
        // view can have only one parent.
        parent.removeView(containerView);
        FrameLayout bodyLayout = new FrameLayout(context);
        bodyLayout.addView(containerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        parent.addView(bodyLayout, index, params);

        int padding = HHSoftDensityUtils.dip2px(context, 10);
        loadingView = new LinearLayout(context);
        loadingView.setOrientation(LinearLayout.VERTICAL);
        loadingView.setGravity(Gravity.CENTER);
        // 加载中不响应点击，也不让点击传到下面的内容
        loadingView.setClickable(true);
        loadingView.addView(new ProgressBar(context));
        loadingTextView = stateTextView(context, padding);
        loadingView.addView(loadingTextView);
        failedView = stateTextView(context, padding);
        // Entering LOADING also runs onLoad, so this gives tap-to-retry.
        failedView.setOnClickListener(v -> changeLoadState(HHSoftLoadStatus.LOADING));
        noDataView = stateTextView(context, padding);
        // Clickable like the loading view, so it consumes taps even with no listener set.
        noDataView.setClickable(true);
        FrameLayout.LayoutParams stateParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Added after the container, so the FrameLayout draws these on top and they receive
        // touches first.
        bodyLayout.addView(loadingView, stateParams);
        bodyLayout.addView(failedView, stateParams);
        bodyLayout.addView(noDataView, stateParams);
        // 没有设置状态前只显示内容区
        loadingView.setVisibility(View.GONE);
        failedView.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
    }

    /**
     * Shared style for the three state texts: centred, 15 sp gray text with the same padding on
     * all sides.
     */
    private TextView stateTextView(Context context, int padding) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(15);
        textView.setTextColor(Color.GRAY);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    /**
     * 修改加载状态，切换到加载中时调用页面的onPageLoad
     */
    public void changeLoadState(HHSoftLoadStatus status) {
        changeLoadStateWithHint(status, null);
    }

    /**
     * 修改加载状态并显示提示文字
     *
     * @param hint 为空时显示默认文字
     */
    public void changeLoadStateWithHint(HHSoftLoadStatus status, String hint) {
        // All four visibilities are set on every call, so nothing from an earlier state stays
        // shown. The content is INVISIBLE rather than GONE, so it keeps its layout while covered.
        loadingView.setVisibility(HHSoftLoadStatus.LOADING == status ? View.VISIBLE : View.GONE);
        failedView.setVisibility(HHSoftLoadStatus.FAILED == status ? View.VISIBLE : View.GONE);
        noDataView.setVisibility(HHSoftLoadStatus.NODATA == status ? View.VISIBLE : View.GONE);
        containerView.setVisibility(HHSoftLoadStatus.SUCCESS == status ? View.VISIBLE : View.INVISIBLE);
        switch (status) {
            case LOADING:
                loadingTextView.setText(hint == null ? loadingTextView.getContext().getString(R.string.hhsoft_loading) : hint);
                // Runs on every LOADING call after the views change, so calling LOADING twice
                // triggers two loads.
                onLoad.run();
                break;
            case FAILED:
                failedView.setText(hint == null ? failedView.getContext().getString(R.string.hhsoft_load_failed) : hint);
                break;
            case NODATA:
                noDataView.setText(hint == null ? noDataView.getContext().getString(R.string.hhsoft_no_data) : hint);
                break;
            // SUCCESS only changes visibility and takes no hint.
            default:
                break;
        }
    }

    /**
     * 设置某个状态视图的点击事件
     */
    public void setOnClickListener(HHSoftLoadStatus status, View.OnClickListener listener) {
        // SUCCESS has no overlay, so a listener for it is ignored. Setting one for FAILED replaces
        // the built-in retry.
        switch (status) {
            case LOADING:
                loadingView.setOnClickListener(listener);
                break;
            case FAILED:
                failedView.setOnClickListener(listener);
                break;
            case NODATA:
                noDataView.setOnClickListener(listener);
                break;
            default:
                break;
        }
    }
}
