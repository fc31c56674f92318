/*
 * Runs a paged list with pull-to-refresh for a Page. The constructor places an
 * HHSoftRefreshListView in the container and wires refresh, scroll and item clicks. A refresh
 * resets pageIndex to 1, and reaching the end after a full page increments it; both then call
 * Page.onPageLoad. load fetches one page through getListData and merges it into the shared list.
 * The loading flag allows one request in flight, and loadToken drops callbacks from loads a
 * refresh has overtaken. On page one the result picks the load-view state; later pages show toasts
 * instead.
 */
package com.zenvirix.hhsoftlibrarykit.ui;

import android.content.Context;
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
 * 分页列表的公共逻辑（列表Activity和列表Fragment共用）：下拉刷新，滑到底部加载下一页
 */
class HHSoftListPager<T> {
    /** 列表页面提供的方法 */
    interface Page<T> {
        /**
         * A result whose size equals this counts as a full page, the only case in which the footer
         * is shown and a next page is requested.
         */
        int getPageSize();

        void getListData(HHSoftCallBack<List<T>> callBack);

        /**
         * Called only when page one arrives non-empty. The adapter wraps the shared list, which
         * later pages extend in place.
         */
        BaseAdapter instanceAdapter(List<T> list);

        /**
         * Receives an index into the data list, with header rows already subtracted.
         */
        void itemClickListener(int position);

        HHSoftLoadViewManager loadViewManager();

        /** 加载当前页（子类可以重写） */
        void onPageLoad();
    }

    private final Context context;
    private final Page<T> page;
    final HHSoftRefreshListView listView;
    private BaseAdapter adapter;
    /** 列表数据，第一次加载前为null */
    List<T> list;
    /** 是否正在加载 */
    private boolean loading = false;
    /** 每次加载加一，被刷新取代的加载不再处理回调 */
    private int loadToken = 0;
    /** 当前页码，从1开始 */
    int pageIndex = 1;
    /** 最后一页返回的数量 */
    private int pageCount = 0;
    /** 最后一个可见的数据条目之后的位置（不含头尾布局） */
    private int visibleCount = 0;

    /** 创建列表并放入内容区 */
    HHSoftListPager(Context context, FrameLayout container, boolean refresh, Page<T> page) {
        this.context = context;
        this.page = page;
        listView = new HHSoftRefreshListView(context);
        listView.setDividerHeight(0);
        listView.setFadingEdgeLength(0);
        listView.setVerticalFadingEdgeEnabled(false);
        listView.setCacheColorHint(0);
        listView.setSelector(android.R.color.transparent);
        listView.setBackgroundColor(Color.WHITE);
        container.addView(listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (refresh) {
            // Clearing loading lets a refresh start even while a page load is pending; the token
            // bump in load then makes the older callback be ignored.
            listView.setOnRefreshListener(() -> {
                pageIndex = 1;
                loading = false;
                page.onPageLoad();
            });
        }
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 最后一页满页时才可能有下一页
                if (loading || pageCount != page.getPageSize()) {
                    return;
                }
                // Equality means the footer is on screen after the last row. For example, with 1
                // header, 20 items and 1 footer, first 15 and 7 visible gives 15+7-1-1 = 20,
                // matching an adapter count of 20.
                if (visibleCount == adapter.getCount() && scrollState == SCROLL_STATE_IDLE) {
                    // pageIndex moves ahead before the request; load rolls it back if that page
                    // fails.
                    pageIndex++;
                    page.onPageLoad();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                listView.setFirstVisibleItem(firstVisibleItem);
                visibleCount = firstVisibleItem + visibleItemCount - listView.getFooterViewsCount()
                        - listView.getHeaderViewsCount();
            }
        });
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // 点击头部只收起刷新，点击footer不处理
            if (position < listView.getHeaderViewsCount()) {
                listView.onRefreshComplete();
                return;
            }
            if (position > listView.getHeaderViewsCount() + list.size() - 1) {
                return;
            }
            // Subtracting the headers gives the list index; with one header, position 3 is list
            // item 2.
            page.itemClickListener(position - listView.getHeaderViewsCount());
        });
    }

    /**
     * 加载当前页，正在加载时不处理；getListData的回调返回null为失败，空集合为没有数据
     */
    void load() {
        // A call made while a request is pending is dropped, not queued.
        if (loading) {
            return;
        }
        loading = true;
        // Each load takes a fresh token. A callback whose token is no longer the latest belongs to
        // a superseded load and returns early, leaving loading as the newer load set it.
        final int token = ++loadToken;
        page.getListData(tempList -> {
            if (token != loadToken) {
                return;
            }
            // A failed later page sets pageCount to the full page size, so scrolling to the end
            // again retries it; a failed first page sets 0, which stops paging. With pageSize 10,
            // a failed page 3 gives 10.
            pageCount = tempList == null ? (pageIndex > 1 ? page.getPageSize() : 0) : tempList.size();
            loading = false;
            listView.onRefreshComplete();
            // Once a page comes back short, no further page will be requested, so the footer is
            // removed.
            if (listView.getFooterViewsCount() > 0 && pageCount != page.getPageSize()) {
                listView.removeFooterView();
            }
            if (tempList == null) {
                if (1 == pageIndex) {
                    page.loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
                } else {
                    // Undoes the scroll listener's increment so the next attempt asks for the same
                    // page.
                    pageIndex--;
                    HHSoftTipUtils.getInstance().showToast(context, R.string.zenvirix_net_error);
                }
            } else if (tempList.isEmpty()) {
                if (1 == pageIndex) {
                    // Rows from an earlier load are dropped before NODATA is shown, so a later
                    // full page starts from an empty list.
                    if (list == null) {
                        list = new ArrayList<>();
                    } else {
                        list.clear();
                    }
                    page.loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
                } else {
                    // pageCount is 0 here, so the scroll listener stops requesting further pages.
                    HHSoftTipUtils.getInstance().showToast(context, R.string.zenvirix_load_state_no_more_data);
                }
            } else {
                // SUCCESS is set for every non-empty result, later pages included.
                page.loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
                if (1 == pageIndex) {
                    if (list == null) {
                        list = new ArrayList<>();
                    } else {
                        list.clear();
                    }
                    list.addAll(tempList);
                    // A new adapter is built on every page-one load, whether it is the first load
                    // or a refresh.
                    adapter = page.instanceAdapter(list);
                    // A full first page suggests more data, so a footer is added; the count check
                    // keeps a refresh from adding a second one.
                    if (pageCount == page.getPageSize() && listView.getFooterViewsCount() == 0) {
                        listView.addFooterView();
                    }
                    listView.setAdapter(adapter);
                } else {
                    // Later pages append to the list the adapter already holds, so
                    // notifyDataSetChanged is enough.
                    list.addAll(tempList);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
}
