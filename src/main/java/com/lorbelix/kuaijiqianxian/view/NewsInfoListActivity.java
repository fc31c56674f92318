/*
 * Pages data into a pull-to-refresh list that fills the base container. Subclasses supply the page
 * size, an adapter factory, a click handler and getListData, which must deliver one page through
 * the callback. The refresh listener resets to page 1, and the scroll listener moves to the next
 * page when the last row is visible and scrolling stops. Both go through onPageLoad, whose
 * callback replaces the list on page 1 and appends on later pages, then updates the load state
 * view, toasts and footer. mIsLoading and mLoadToken are shared by the listeners and the callback,
 * so only one scroll load runs and a response superseded by a refresh is dropped.
 */
package com.lorbelix.kuaijiqianxian.view;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.hhsoftlibrarykit.view.pulltorefresh.HHSoftRefreshListView;
import com.lorbelix.kuaijiqianxian.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能:列表加载————————上拉加载、下拉刷新列表
 */
public abstract class NewsInfoListActivity<T> extends HHSoftUIBaseLoadActivity {

    // 是否正在加载数据
    protected boolean mIsLoading = false;
    // 当前请求序号，用于丢弃已被刷新取代的返回结果
    private int mLoadToken = 0;
    // 是否支持加载跟多
    private boolean mIsLoadMore = true;
    //是否刷新
    private boolean mIsRefresh = true;
    // 页数
    private int mPageIndex = 1;
    //listView最后一个可见条目的位置（不含头尾布局）
    private int mVisibleCount = 0;
    // 临时保存获取的集合
    private List<T> mTempList;
    // 集合
    private List<T> mList;
    // 分页返回的集合大小
    private int mPageCount = 0;
    // 上拉刷新刷新列表控件
    private HHSoftRefreshListView mListView;
    // 适配器
    private BaseAdapter mAdapter;
    //加载成功状态
    protected boolean isLoadSuccess = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mListView = new HHSoftRefreshListView(getPageContext());
        mListView.setDividerHeight(0);
        mListView.setFadingEdgeLength(0);
        mListView.setVerticalFadingEdgeEnabled(false);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setCacheColorHint(0);
        mListView.setSelector(R.color.defaultTransparent);
        mListView.setBackgroundColor(ContextCompat.getColor(getPageContext(), R.color.defaultWhite));
        containerView().addView(mListView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // These hooks are read only here at creation, so a subclass changing what they return
        // afterwards has no effect on this screen.
        mIsLoadMore = isLoadMore();
        mIsRefresh = isRefresh();
        if (mIsRefresh) {
            mListView.setOnRefreshListener(() -> {
                mPageIndex = 1;
                // Pull-to-refresh goes back to page 1, so the load callback replaces the list
                // instead of appending to it. It supersedes any request still running.
                mIsLoading = false;
                onPageLoad();
            });
        }
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView arg0, int arg1) {
                if (!mIsLoading && mIsLoadMore) {
                    // Only a full last page suggests more data; a short page, or 0 before any
                    // load, stops scroll loads. Example: page size 10, last page returned 7, so no
                    // further load.
                    if (mPageCount != getPageSize()) {
                        return;
                    }
                    if (mVisibleCount == mAdapter.getCount()) {
                        // 滑到底部后自动加载，判断listview已经停止滚动并且最后可视的条目等于adapter的条目
                        if (arg1 == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                            // The index moves forward before loading; if that page fails, the
                            // callback moves it back.
                            mPageIndex++;
                            onPageLoad();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView arg0, int firstitem, int visibleitem,
                                 int allitem) {
                mListView.setFirstVisibleItem(firstitem);
                // Visible position of the last data row. Example: first visible 5, 8 visible, one
                // header and one footer gives 5+8-1-1 = 11, which matches an adapter holding 11
                // rows.
                mVisibleCount = (firstitem + visibleitem)
                        - mListView.getFooterViewsCount()
                        - mListView.getHeaderViewsCount();
            }
        });
        mListView.setOnItemClickListener((parent, view, position1, id) -> {
            // Taps on header rows only end any refresh state and are not passed on.
            if (position1 < mListView.getHeaderViewsCount()) {
                mListView.onRefreshComplete();
                return;
            }
            // Taps past the last data row, such as on the footer, are ignored; otherwise the
            // header count is subtracted so subclasses get an index into getPageListData. Example:
            // one header, position 3 gives item 2.
            if (position1 > (mListView.getHeaderViewsCount() + mList.size() - 1)) {
                return;
            }
            itemClickListener(position1 - mListView.getHeaderViewsCount());
        });
    }

    @Override
    protected void onPageLoad() {
        // Refresh and scroll can both trigger a load. This flag drops a second scroll request while
        // one is running; a refresh supersedes it and the older response is ignored.
        if (mIsLoading) {
            return;
        }
        mIsLoading = true;
        // Each request gets a new token, and the callback checks it against the latest one.
        final int token = ++mLoadToken;
        getListData((data) -> {
            if (token != mLoadToken) {
                return;
            }
            // The data is cast to List<T>, and null is treated as a failed request.
            mTempList = (List<T>) data;
            // A failed later page keeps a full page count, so the footer stays and the next scroll
            // asks for the same page again.
            mPageCount = null == mTempList ? (mPageIndex > 1 ? getPageSize() : 0) : mTempList.size();
            mIsLoading = false;
            if (null != mListView) {
                mListView.onRefreshComplete();
            }
            //假如FooterView为显示状态，并且返回数据量不等于每页条数，隐藏FooterView
            if ((null != mListView) && (mListView.getFooterViewsCount() > 0) && (getPageSize() != mPageCount)) {
                mListView.removeFooterView();
            }
            // On failure, page 1 shows the failed state; a later page rolls mPageIndex back so the
            // next scroll asks for it again.
            if (null == mTempList) {
                if (1 == mPageIndex) {
                    loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
                } else {
                    mPageIndex--;
                    HHSoftTipUtils.getInstance().showToast(getPageContext(),
                            R.string.zenvirix_net_error);
                }
            } else if (0 == mTempList.size()) {
                // An empty page 1 empties the rows and shows the no-data state. An empty later
                // page only toasts, and because mPageCount is now 0, scroll loads stop.
                if (mPageIndex == 1) {
                    if (mList == null) {
                        mList = new ArrayList<>();
                    } else {
                        mList.clear();
                    }
                    loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
                } else {
                    HHSoftTipUtils.getInstance().showToast(getPageContext(),
                            R.string.zenvirix_load_state_no_more_data);
                }
            } else {
                // A subclass can set isLoadSuccess to false to leave the load state view unchanged
                // here.
                if (isLoadSuccess) {
                    loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
                }
                if (mPageIndex == 1) {
                    if (mList == null) {
                        mList = new ArrayList<>();
                    } else {
                        mList.clear();
                    }
                    mList.addAll(mTempList);
                    // Page 1 gets a fresh adapter over mList. The footer is added before
                    // setAdapter, and only when load-more is on and the page is full.
                    mAdapter = instanceAdapter(mList);
                    if (mIsLoadMore && (mPageCount == getPageSize()) && (mListView.getFooterViewsCount() == 0)) {
                        mListView.addFooterView();
                    }
                    mListView.setAdapter(mAdapter);
                } else {
                    // Later pages append to the same mList the adapter holds, so notifying it
                    // keeps the current scroll position.
                    mList.addAll(mTempList);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 设置是否进行加载
     *
     * @return true 是|false 否
     */
    protected boolean isLoadMore() {
        return true;
    }

    /**
     * 设置是否刷新
     *
     * @return true 是|false 否
     */
    protected boolean isRefresh() {
        return true;
    }

    /**
     * 设置listview点击事件
     *
     * @param position 点击的位置
     */
    protected abstract void itemClickListener(int position);

    /***
     * 获取集合中的数据
     *
     * @return List<T>
     */
    protected List<T> getPageListData() {
        // Returns the live list; it is null until a page-1 response with a non-null list arrives.
        return mList;
    }

    /**
     * 获取控件
     */
    protected HHSoftRefreshListView getPageListView() {
        return mListView;
    }

    /**
     * 获取当前页数
     *
     * @return int
     */
    protected int getPageIndex() {
        return mPageIndex;
    }

    /**
     * 设置页数
     *
     * @param pageIndex int 页数
     */
    protected void setPageIndex(int pageIndex) {
        // The scroll listener counts up from this value, and the load callback uses it to decide
        // between replacing and appending.
        mPageIndex = pageIndex;
    }

    /**
     * 获取listview的适配器
     *
     * @param listInfo List<T> 配置数据参数
     * @return BaseAdapter
     */
    protected abstract BaseAdapter instanceAdapter(List<T> listInfo);

    /**
     * 获取数据，结果通过回调返回
     */
    protected abstract void getListData(HHSoftCallBack callBack);

    /**
     * 获取每页的数据条数
     */
    protected abstract int getPageSize();
}
