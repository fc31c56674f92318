package com.zenvirix.hhsoftlibrarykit.ui;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.lorbelix.kuaijiqianxian.R;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.hhsoftlibrarykit.view.pulltorefresh.HHSoftRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页列表Fragment：下拉刷新，滑到底部加载下一页
 */
public abstract class HHSoftUIBaseListFragment<T> extends HHSoftUIBaseLoadFragment {
    private HHSoftRefreshListView mListView;
    private BaseAdapter mAdapter;
    /** 列表数据，第一次加载前为null */
    private List<T> mList;
    /** 是否正在加载 */
    private boolean mIsLoading = false;
    /** 当前页码，从1开始 */
    private int mPageIndex = 1;
    /** 最后一页返回的数量 */
    private int mPageCount = 0;
    /** 最后一个可见的数据条目之后的位置（不含头尾布局） */
    private int mVisibleCount = 0;

    /** 创建列表并放入内容区，子类需先调用super.onCreate() */
    @Override
    protected void onCreate() {
        mListView = new HHSoftRefreshListView(getPageContext());
        mListView.setDividerHeight(0);
        mListView.setFadingEdgeLength(0);
        mListView.setVerticalFadingEdgeEnabled(false);
        mListView.setCacheColorHint(0);
        mListView.setSelector(android.R.color.transparent);
        mListView.setBackgroundColor(Color.WHITE);
        containerView().addView(mListView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mListView.setOnRefreshListener(() -> {
            mPageIndex = 1;
            onPageLoad();
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 最后一页满页时才可能有下一页
                if (mIsLoading || mPageCount != getPageSize()) {
                    return;
                }
                if (mVisibleCount == mAdapter.getCount() && scrollState == SCROLL_STATE_IDLE) {
                    mPageIndex++;
                    onPageLoad();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                mListView.setFirstVisibleItem(firstVisibleItem);
                mVisibleCount = firstVisibleItem + visibleItemCount - mListView.getFooterViewsCount()
                        - mListView.getHeaderViewsCount();
            }
        });
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            // 点击头部只收起刷新，点击footer不处理
            if (position < mListView.getHeaderViewsCount()) {
                mListView.onRefreshComplete();
                return;
            }
            if (position > mListView.getHeaderViewsCount() + mList.size() - 1) {
                return;
            }
            itemClickListener(position - mListView.getHeaderViewsCount());
        });
    }

    /**
     * 加载当前页，正在加载时不处理；getListData的回调返回null为失败，空集合为没有数据
     */
    @Override
    protected void onPageLoad() {
        if (mIsLoading) {
            return;
        }
        mIsLoading = true;
        getListData(tempList -> {
            mPageCount = tempList == null ? 0 : tempList.size();
            mIsLoading = false;
            mListView.onRefreshComplete();
            if (mListView.getFooterViewsCount() > 0 && mPageCount != getPageSize()) {
                mListView.removeFooterView();
            }
            if (tempList == null) {
                if (1 == mPageIndex) {
                    loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
                } else {
                    HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.zenvirix_net_error);
                }
            } else if (tempList.isEmpty()) {
                if (1 == mPageIndex) {
                    if (mList == null) {
                        mList = new ArrayList<>();
                    } else {
                        mList.clear();
                    }
                    loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
                } else {
                    HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.zenvirix_load_state_no_more_data);
                }
            } else {
                loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
                if (1 == mPageIndex) {
                    if (mList == null) {
                        mList = new ArrayList<>();
                    } else {
                        mList.clear();
                    }
                    mList.addAll(tempList);
                    mAdapter = instanceAdapter(mList);
                    if (mPageCount == getPageSize() && mListView.getFooterViewsCount() == 0) {
                        mListView.addFooterView();
                    }
                    mListView.setAdapter(mAdapter);
                } else {
                    mList.addAll(tempList);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /** 列表控件 */
    protected HHSoftRefreshListView getPageListView() {
        return mListView;
    }

    /** 列表数据 */
    protected List<T> getPageListData() {
        return mList;
    }

    /** 当前页码 */
    protected int getPageIndex() {
        return mPageIndex;
    }

    /** 设置页码，为1时下次加载替换列表，否则追加 */
    protected void setPageIndex(int pageIndex) {
        mPageIndex = pageIndex;
    }

    /** 每页数量，返回满页时才加载下一页 */
    protected abstract int getPageSize();

    /** 获取当前页的数据，结果通过callBack返回：成功为集合，没有数据为空集合，失败为null */
    protected abstract void getListData(HHSoftCallBack<List<T>> callBack);

    /** 创建适配器，list即getPageListData() */
    protected abstract BaseAdapter instanceAdapter(List<T> list);

    /** 条目点击，position已减去头部数量 */
    protected abstract void itemClickListener(int position);
}
