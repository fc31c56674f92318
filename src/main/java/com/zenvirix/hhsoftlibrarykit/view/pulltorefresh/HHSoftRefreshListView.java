/*
 * A ListView whose first header is a pull-to-refresh bar, kept hidden by a negative top padding
 * equal to its own measured height. Touch moves drag that padding open at half the finger distance
 * and step a four-state machine. Releasing past the header height enters refreshing and calls the
 * listener, which must later call onRefreshComplete to collapse the header. Whether the list is at
 * its top comes only from setFirstVisibleItem, so the owner has to forward it from its scroll
 * listener. A load-more footer is built here and attached or removed on request.
 */
package com.zenvirix.hhsoftlibrarykit.view.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorbelix.kuaijiqianxian.R;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;

/**
 * 下拉刷新、底部加载更多的列表
 * <p>
 * 刷新头是列表的第一个header，平时高度为0；是否在顶部由使用者在onScroll中通过setFirstVisibleItem告知。
 */
public class HHSoftRefreshListView extends ListView {
    /** 下拉距离与手指移动距离的比例 */
    private static final int RATIO = 2;
    /** 未下拉 */
    private static final int STATE_DONE = 0;
    /** 下拉中，松开不刷新 */
    private static final int STATE_PULL_TO_REFRESH = 1;
    /** 下拉中，松开刷新 */
    private static final int STATE_RELEASE_TO_REFRESH = 2;
    /** 正在刷新 */
    private static final int STATE_REFRESHING = 3;

    /**
     * Holds the progress bar and text; its top padding alone shows or hides it.
     */
    private LinearLayout mHeaderView;
    private TextView mHeaderTextView;
    private ProgressBar mHeaderProgressBar;
    /**
     * Natural height, measured once in init; pull distances are compared against it.
     */
    private int mHeaderHeight;
    private LinearLayout mFooterView;

    private OnRefreshListener mOnRefreshListener;
    private int mState = STATE_DONE;
    private int mFirstVisibleItem = 0;
    /** 本次触摸是否从顶部开始记录下拉 */
    private boolean mIsRecord = false;
    private float mStartY;

    public HHSoftRefreshListView(Context context) {
        super(context);
        init(context);
    }

    public HHSoftRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        int padding = HHSoftDensityUtils.dip2px(context, 12);
        mHeaderView = new LinearLayout(context);
        mHeaderView.setGravity(Gravity.CENTER);
        mHeaderProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mHeaderProgressBar.setVisibility(View.GONE);
        mHeaderView.addView(mHeaderProgressBar);
        mHeaderTextView = new TextView(context);
        mHeaderTextView.setTextColor(Color.GRAY);
        mHeaderTextView.setTextSize(14);
        mHeaderTextView.setPadding(padding, padding, padding, padding);
        mHeaderTextView.setText(R.string.hhsoft_pull_to_refresh);
        mHeaderView.addView(mHeaderTextView);
        // Measured with no size limits so the height is known before layout; that height then
        // becomes the negative padding that tucks the header away.
        mHeaderView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mHeaderHeight = mHeaderView.getMeasuredHeight();
        mHeaderView.setPadding(0, -mHeaderHeight, 0, 0);
        // Added as not selectable, so it counts in getHeaderViewsCount and shifts list positions
        // by one.
        addHeaderView(mHeaderView, null, false);

        mFooterView = new LinearLayout(context);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
        TextView footerTextView = new TextView(context);
        footerTextView.setTextColor(Color.GRAY);
        footerTextView.setTextSize(14);
        footerTextView.setPadding(padding, padding, padding, padding);
        footerTextView.setText(R.string.hhsoft_loading_more);
        mFooterView.addView(footerTextView);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 没有刷新监听或正在刷新时不处理下拉
        if (mOnRefreshListener != null && mState != STATE_REFRESHING) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Only a press that starts at the top begins recording; otherwise recording
                    // may start later in ACTION_MOVE.
                    if (mFirstVisibleItem == 0) {
                        mIsRecord = true;
                        mStartY = ev.getY();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // 从中间滑到顶部后继续下拉时从这里开始记录
                    if (!mIsRecord && mFirstVisibleItem == 0) {
                        mIsRecord = true;
                        mStartY = ev.getY();
                    }
                    if (mIsRecord) {
                        // The cast applies to the finger distance, then integer division halves
                        // it. For example, a 180px drag with a 60px header gives 90, which reaches
                        // the header height and shows release-to-refresh; an 80px drag gives 40
                        // and leaves 20px of the header still hidden.
                        int offset = (int) (ev.getY() - mStartY) / RATIO;
                        if (offset > 0) {
                            changeState(offset >= mHeaderHeight ? STATE_RELEASE_TO_REFRESH : STATE_PULL_TO_REFRESH);
                            mHeaderView.setPadding(0, offset - mHeaderHeight, 0, 0);
                            // Keeps the list pinned to its first row so the drag opens the header
                            // rather than scrolling the rows.
                            setSelection(0);
                        } else if (mState != STATE_DONE) {
                            changeState(STATE_DONE);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Only a release past the threshold refreshes; a short pull snaps back to
                    // hidden.
                    if (mState == STATE_RELEASE_TO_REFRESH) {
                        changeState(STATE_REFRESHING);
                        mOnRefreshListener.onRefresh();
                    } else if (mState == STATE_PULL_TO_REFRESH) {
                        changeState(STATE_DONE);
                    }
                    // Each gesture must find the top again before it can pull.
                    mIsRecord = false;
                    break;
                default:
                    break;
            }
        }
        // The list still gets every event, so normal scrolling continues alongside the pull.
        return super.onTouchEvent(ev);
    }

    /** 修改刷新头的状态 */
    private void changeState(int state) {
        // A repeated non-DONE state is ignored so the text is not reset on every move, while DONE
        // is always reapplied so its padding reset always runs.
        if (mState == state && state != STATE_DONE) {
            return;
        }
        mState = state;
        switch (state) {
            case STATE_PULL_TO_REFRESH:
                mHeaderProgressBar.setVisibility(View.GONE);
                mHeaderTextView.setText(R.string.hhsoft_pull_to_refresh);
                break;
            case STATE_RELEASE_TO_REFRESH:
                mHeaderProgressBar.setVisibility(View.GONE);
                mHeaderTextView.setText(R.string.hhsoft_release_to_refresh);
                break;
            case STATE_REFRESHING:
                mHeaderProgressBar.setVisibility(View.VISIBLE);
                mHeaderTextView.setText(R.string.hhsoft_refreshing);
                mHeaderView.setPadding(0, 0, 0, 0);
                break;
            default:
                mHeaderProgressBar.setVisibility(View.GONE);
                mHeaderTextView.setText(R.string.hhsoft_pull_to_refresh);
                mHeaderView.setPadding(0, -mHeaderHeight, 0, 0);
                break;
        }
    }

    /**
     * 设置刷新监听，为null时不能下拉刷新
     */
    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        mOnRefreshListener = onRefreshListener;
    }

    /**
     * 刷新完成，收起刷新头
     */
    public void onRefreshComplete() {
        // Collapses the header even when no refresh was running, because changeState always
        // reapplies DONE.
        changeState(STATE_DONE);
    }

    /**
     * 代码触发刷新：显示正在刷新并回调刷新监听
     */
    public void onManualRefresh() {
        if (mOnRefreshListener == null || mState == STATE_REFRESHING) {
            return;
        }
        // Scrolls to the top so the now fully shown header is visible.
        setSelection(0);
        changeState(STATE_REFRESHING);
        mOnRefreshListener.onRefresh();
    }

    /**
     * 设置当前第一个可见条目的位置，为0时才可以下拉
     */
    public void setFirstVisibleItem(int firstVisibleItem) {
        mFirstVisibleItem = firstVisibleItem;
    }

    /**
     * 添加加载更多的footer
     */
    public void addFooterView() {
        // Adds the same footer instance each time; BaseListFragment checks getFooterViewsCount
        // before calling it.
        addFooterView(mFooterView, null, false);
    }

    /**
     * 移除加载更多的footer，没有添加时不处理
     */
    public boolean removeFooterView() {
        return removeFooterView(mFooterView);
    }

    /**
     * 刷新监听
     */
    public interface OnRefreshListener {
        void onRefresh();
    }
}
