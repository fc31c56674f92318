/*
 * Builds a page header in code: a vertical white LinearLayout holding a hidden status-bar spacer,
 * a 48 dp title bar and a 1 px divider. The title bar is a RelativeLayout with a back button
 * pinned left, a single-line title centred in the bar and a horizontal "more" area pinned right.
 * Each part has an accessor, so a page can change text, listeners or visibility after
 * construction. The back button finishes the activity until a page replaces its listener.
 */
package com.zenvirix.hhsoftlibrarykit.ui;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorbelix.kuaijiqianxian.R;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftScreenUtils;

/**
 * 页面顶部：状态栏占位、标题栏（返回、标题、更多）和分割线
 */
public class HHSoftTopViewManager {
    private LinearLayout topView;
    private View statusBarView;
    private RelativeLayout topTitleView;
    private TextView backTextView;
    private TextView titleTextView;
    private LinearLayout moreLayout;
    private TextView moreTextView;
    private View lineView;

    public HHSoftTopViewManager(Activity activity) {
        // This dp-converted value is the horizontal padding for both the back text and the more
        // text.
        int padding = HHSoftDensityUtils.dip2px(activity, 15);
        topView = new LinearLayout(activity);
        topView.setOrientation(LinearLayout.VERTICAL);
        topView.setBackgroundColor(Color.WHITE);

        // 状态栏占位，全屏的页面自己显示
        statusBarView = new View(activity);
        // The spacer is already sized to the status-bar height, so making it visible pushes the
        // title bar below the status bar.
        statusBarView.setVisibility(View.GONE);
        topView.addView(statusBarView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                HHSoftScreenUtils.statusBarHeight(activity)));

        topTitleView = new RelativeLayout(activity);
        backTextView = new TextView(activity);
        backTextView.setGravity(Gravity.CENTER_VERTICAL);
        backTextView.setTextSize(16);
        backTextView.setTextColor(Color.parseColor("#333333"));
        backTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.hhsoft_back, 0, 0, 0);
        backTextView.setCompoundDrawablePadding(HHSoftDensityUtils.dip2px(activity, 5));
        backTextView.setPadding(padding, 0, padding, 0);
        // 默认点击关闭页面，页面可以重新设置
        backTextView.setOnClickListener(v -> activity.finish());
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // With full bar height, the whole left strip including the padding is tappable.
        backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        topTitleView.addView(backTextView, backParams);

        titleTextView = new TextView(activity);
        titleTextView.setGravity(Gravity.CENTER);
        titleTextView.setTextSize(18);
        titleTextView.setTextColor(Color.parseColor("#333333"));
        titleTextView.setSingleLine(true);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Centres on the whole bar, regardless of how wide the back and more views are.
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        topTitleView.addView(titleTextView, titleParams);

        // A layout rather than one view, so pages can add more buttons beside moreTextView through
        // moreLayout().
        moreLayout = new LinearLayout(activity);
        moreLayout.setOrientation(LinearLayout.HORIZONTAL);
        moreLayout.setGravity(Gravity.CENTER_VERTICAL);
        moreTextView = new TextView(activity);
        moreTextView.setGravity(Gravity.CENTER);
        moreTextView.setTextSize(16);
        moreTextView.setTextColor(Color.parseColor("#333333"));
        moreTextView.setPadding(padding, 0, padding, 0);
        moreLayout.addView(moreTextView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        RelativeLayout.LayoutParams moreParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        moreParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        topTitleView.addView(moreLayout, moreParams);
        topView.addView(topTitleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                HHSoftDensityUtils.dip2px(activity, 48)));

        lineView = new View(activity);
        lineView.setBackgroundColor(Color.parseColor("#E5E5E5"));
        // Height is a raw 1 pixel, not converted from dp, so the line is one pixel thick at any
        // density.
        topView.addView(lineView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    /** 整个顶部 */
    public LinearLayout topView() {
        return topView;
    }

    /** 状态栏占位，默认隐藏 */
    public View statusBarView() {
        return statusBarView;
    }

    /** 标题栏 */
    public View topTitleView() {
        return topTitleView;
    }

    /** 返回 */
    public TextView backTextView() {
        return backTextView;
    }

    /** 标题 */
    public TextView titleTextView() {
        return titleTextView;
    }

    /** 右侧更多的布局 */
    public LinearLayout moreLayout() {
        return moreLayout;
    }

    /** 右侧更多 */
    public TextView moreTextView() {
        return moreTextView;
    }

    /** 底部分割线 */
    public View lineView() {
        return lineView;
    }

    /** 设置分割线是否显示 */
    public void lineViewVisibility(int visibility) {
        // Takes a View visibility constant such as View.GONE or View.VISIBLE.
        lineView.setVisibility(visibility);
    }
}
