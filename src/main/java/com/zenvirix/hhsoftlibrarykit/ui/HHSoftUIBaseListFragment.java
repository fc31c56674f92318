/*
 * Turns a load fragment into a paged list by building an HHSoftListPager inside onCreate(), which
 * the base fragment calls once when the view is first created. Pull-to-refresh is always enabled
 * here, since no refresh hook is offered. The anonymous Page forwards each method back to this
 * fragment, so subclasses supply the page size, data, adapter and clicks. The getters and
 * setPageIndex read or write the pager's fields, so they need the view to have been created first.
 */
package com.zenvirix.hhsoftlibrarykit.ui;

import android.widget.BaseAdapter;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.view.pulltorefresh.HHSoftRefreshListView;

import java.util.List;

/**
 * 分页列表Fragment：下拉刷新，滑到底部加载下一页
 */
public abstract class HHSoftUIBaseListFragment<T> extends HHSoftUIBaseLoadFragment {
    /**
     * Null until the base fragment has called onCreate(), which happens on the first onCreateView.
     */
    private HHSoftListPager<T> mPager;

    /** 创建列表并放入内容区，子类在super.onCreate之后即可使用getPageListView() */
    @Override
    protected void onCreate() {
        // There is no super call, because onCreate() is abstract in the base fragment; the
        // container already exists at this point.
        mPager = new HHSoftListPager<>(getPageContext(), containerView(), true, new HHSoftListPager.Page<T>() {
            @Override
            public int getPageSize() {
                return HHSoftUIBaseListFragment.this.getPageSize();
            }

            @Override
            public void getListData(HHSoftCallBack<List<T>> callBack) {
                HHSoftUIBaseListFragment.this.getListData(callBack);
            }

            @Override
            public BaseAdapter instanceAdapter(List<T> list) {
                return HHSoftUIBaseListFragment.this.instanceAdapter(list);
            }

            @Override
            public void itemClickListener(int position) {
                HHSoftUIBaseListFragment.this.itemClickListener(position);
            }

            // Hands the pager this fragment's lazily created load view manager.
            @Override
            public HHSoftLoadViewManager loadViewManager() {
                return HHSoftUIBaseListFragment.this.loadViewManager();
            }

            // Reloads the pager starts go through this fragment's onPageLoad, so subclass
            // overrides of it still run.
            @Override
            public void onPageLoad() {
                HHSoftUIBaseListFragment.this.onPageLoad();
            }
        });
    }

    /**
     * 加载当前页，正在加载时不处理；getListData的回调返回null为失败，空集合为没有数据
     */
    @Override
    protected void onPageLoad() {
        // Any in-progress check and the handling of results belong to the pager.
        mPager.load();
    }

    /** 列表控件 */
    protected HHSoftRefreshListView getPageListView() {
        return mPager.listView;
    }

    /** 列表数据 */
    protected List<T> getPageListData() {
        return mPager.list;
    }

    /** 当前页码 */
    protected int getPageIndex() {
        return mPager.pageIndex;
    }

    /** 设置页码，为1时下次加载替换列表，否则追加 */
    protected void setPageIndex(int pageIndex) {
        // Only sets the field; the change takes effect at the next onPageLoad.
        mPager.pageIndex = pageIndex;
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
