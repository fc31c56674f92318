/*
 * Pages list data into an adapter over an HHSoftRefreshListView. onPageLoad asks the subclass for
 * one page, and on reply treats failure, empty and success differently for page 1 and for later
 * pages. Page 1 rebuilds the adapter; later pages append to it. initLinstener wires
 * pull-to-refresh to reset to page 1, and load-more to advance the page when scrolling stops at
 * the last data row after a full page. The loading flag, page index, page count and request token
 * are shared by these paths.
 */
package com.zenvirix.module.baseui;

import android.util.SparseArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadFragment;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.hhsoftlibrarykit.view.pulltorefresh.HHSoftRefreshListView;
import com.lorbelix.kuaijiqianxian.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 适用于列表数据的Fragment，与BaseListActivity相同
 */
public abstract class BaseListFragment<T> extends HHSoftUIBaseLoadFragment {
	/** 列表，子类在initLinstener和第一次加载之前设置 */
	protected HHSoftRefreshListView mListView;
	/** 返回的数据未处理 */
	private List<T> mTempList;
	/** 正式作为adapter的数据 */
	private List<T> mList;
	protected BaseAdapter mAdapter;
	/** 是否正在加载数据 */
	private boolean mIsLoading = false;
	/** 当前请求序号，用于丢弃已被刷新取代的返回结果 */
	private int mLoadToken = 0;
	/** 是否允许加载更多 */
	private boolean mIsLoadMore = true;
	/** 是否允许刷新 */
	private boolean mIsRefresh = true;
	/** 是否允许监听滚动 */
	private boolean mIsScrollListener = true;
	/** 当前请求的页码 */
	private int mPageIndex = 1;
	/** 当前列表屏幕可见的条目数量 */
	private int mVisibleCount = 0;
	/** 当前列表返回获取的数量 */
	private int mPageCount = 0;

	@Override
	protected void onCreate() {
		// Read once here; overriding methods must return fixed answers, since these fields are not
		// refreshed later.
		mIsLoadMore = isLoadMore();
		mIsRefresh = isRefresh();
		mIsScrollListener = isScrollListener();
	}

	@Override
	protected void onPageLoad() {
		// A second request is ignored while one is outstanding; the refresh listener clears this
		// flag to get past it.
		if (mIsLoading) {
			return;
		}
		mIsLoading = true;
		// Refresh bumps the token too, so a page reply that arrives after a newer request is
		// dropped.
		final int token = ++mLoadToken;
		getListData((data) -> {
			if (token != mLoadToken) {
				return;
			}
			mTempList = data;
			// A failed later page counts as a full page. For example, with page size 10 a failure
			// on page 3 gives 10, so the footer stays and scrolling to the bottom can retry page 3
			// once the index is stepped back below. A failed first page counts as 0.
			mPageCount = mTempList == null ? (mPageIndex > 1 ? getPageSize() : 0) : mTempList.size();
			mIsLoading = false;
			if (null != mListView) {
				mListView.onRefreshComplete();
			}
			// 如果footer数量大于0,并且 取数不是满页数量,则说明没有多余数据了,应该移除footer
			if (null != mListView && mListView.getFooterViewsCount() > 0 && getPageSize() != mPageCount) {
				mListView.removeFooterView();
			}
			if (null == mTempList) {
				if (1 == mPageIndex) {
					loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
				} else {
					mPageIndex--;
					HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.zenvirix_net_error);
				}
			} else if (0 == mTempList.size()) {
				if (mPageIndex == 1) {
					if (mList == null) {
						mList = new ArrayList<T>();
					} else {
						mList.clear();
					}
					loadViewManager().changeLoadState(HHSoftLoadStatus.NODATA);
				} else {
					HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.zenvirix_load_state_no_more_data);
				}
			} else {
				loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
				if (mPageIndex == 1) {
					if (mList == null) {
						mList = new ArrayList<T>();
					} else {
						mList.clear();
					}
					mList.addAll(mTempList);
					mAdapter = instanceAdapter(mList);
					// The footer is added only after a full first page, and before setAdapter is
					// called. For example, 7 rows with page size 10 means there are no more pages,
					// so no footer is added.
					if (mIsLoadMore && mPageCount == getPageSize() && mListView.getFooterViewsCount() == 0) {
						mListView.addFooterView();
					}
					mListView.setAdapter(mAdapter);
				} else {
					mList.addAll(mTempList);
					// Later pages reuse the adapter built on page 1, which was given this same
					// list.
					mAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	/** 设置列表的刷新、滚动和点击监听 */
	protected void initLinstener() {
		if (mIsRefresh) {
			mListView.setOnRefreshListener(() -> {
				// Resets to the first page and clears the loading flag, so a load in progress
				// cannot block the refresh.
				mPageIndex = 1;
				mIsLoading = false;
				onPageLoad();
			});
		}
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			private SparseArray recordSp = new SparseArray(0);
			private int mCurrentfirstVisibleItem = 0;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (mIsLoading || !mIsLoadMore) {
					return;
				}
				if (mPageCount != getPageSize()) {// 说明没有下一页了
					return;
				}
				if (mVisibleCount == mAdapter.getCount()) {
					if (scrollState == SCROLL_STATE_IDLE) {
						mPageIndex++;
						onPageLoad();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				mListView.setFirstVisibleItem(firstVisibleItem);
				// 最后一个可见的数据条目之后的位置，等于adapter数量时说明滑到了底部
				mVisibleCount = firstVisibleItem + visibleItemCount - mListView.getFooterViewsCount() - mListView.getHeaderViewsCount();
				if (mIsScrollListener) {
					onScrollChanged(view, firstVisibleItem, mCurrentfirstVisibleItem, recordSp);
				}
			}
		});
		mListView.setOnItemClickListener((parent, view, position, id) -> {
			// The refresh header is not a data row; collapsing it is the only effect of the click.
			if (position < mListView.getHeaderViewsCount()) {// headerview点击不处理
				mListView.onRefreshComplete();
				return;
			}
			// footer的点击不处理
			if (position <= mListView.getHeaderViewsCount() + mList.size() - 1) {
				itemClickListener(position - mListView.getHeaderViewsCount());
			}
		});
	}

	/** 获取列表,给子类调用 */
	protected HHSoftRefreshListView getPageListView() {
		return mListView;
	}

	/** 获取列表数据 */
	public List<T> getPageListData() {
		return mList;
	}

	/** 获取页码 */
	protected int getPageIndex() {
		return mPageIndex;
	}

	/** 设置页码 */
	protected void setPageIndex(int pageIndex) {
		mPageIndex = pageIndex;
	}

	/** 是否允许加载更多 */
	protected boolean isLoadMore() {
		return true;
	}

	/** 是否允许刷新 */
	protected boolean isRefresh() {
		return true;
	}

	/** 是否监听列表滚动 */
	protected boolean isScrollListener() {
		return false;
	}

	/** 获取适配器 */
	protected abstract BaseAdapter instanceAdapter(List<T> mList);

	/** 获取列表数据，失败时回调null */
	protected abstract void getListData(HHSoftCallBack<List<T>> callBack);

	/** 列表点击 */
	protected abstract void itemClickListener(int position);

	/** 每页数据数量 */
	protected abstract int getPageSize();

	private static class ItemRecod {
		int height = 0;
		int top = 0;
	}

	/**
	 * Saves the first visible child's height and top under its position and turns that into a
	 * scroll offset. It then reports a fade state and an alpha that reaches 255 at 48dp.
	 */
	private void onScrollChanged(AbsListView view, int firstVisibleItem, int preVisibleItem, SparseArray recordSp) {
		View firstView = view.getChildAt(0);
		if (null != firstView) {
			ItemRecod itemRecord = (ItemRecod) recordSp.get(firstVisibleItem);
			if (null == itemRecord) {
				itemRecord = new ItemRecod();
			}
			itemRecord.height = firstView.getHeight();
			itemRecord.top = firstView.getTop();
			recordSp.append(firstVisibleItem, itemRecord);
			int scrollY = getScrollY(firstVisibleItem, recordSp);
			// 0:未滚动, 1:滚动在48dp以内按比例计算透明度, 2:超过48dp
			if (scrollY <= 0) {
				onListViewScrollChangedListener(0, 0.0F);
			} else if (scrollY <= HHSoftDensityUtils.dip2px(getPageContext(), 48.0F)) {
				// For example, at density 3 the limit is 144px, so a scrollY of 72 gives an alpha
				// of 127.5.
				onListViewScrollChangedListener(1, (float) scrollY / HHSoftDensityUtils.dip2px(getPageContext(), 48.0F) * 255.0F);
			} else {
				onListViewScrollChangedListener(2, 255.0F);
			}
		}
	}

	/**
	 * 获取scroll的y值：上面记录过的条目高度之和减去当前条目的top
	 */
	private int getScrollY(int position, SparseArray recordSp) {
		int height = 0;
		// Rows never recorded add 0. For example, rows 0 and 1 recorded at 100px each, with row
		// 2's top at -30, give 200 - (-30) = 230.
		for (int i = 0; i < position; i++) {
			ItemRecod itemRecod = (ItemRecod) recordSp.get(i);
			if (itemRecod == null) {
				itemRecod = new ItemRecod();
			}
			height += itemRecod.height;
		}
		ItemRecod itemRecod = (ItemRecod) recordSp.get(position);
		if (null == itemRecod) {
			itemRecod = new ItemRecod();
		}
		return height - itemRecod.top;
	}

	/**
	 * 列表滚动时回调
	 *
	 * @param state 0:未滚动, 1:滚动在48dp以内, 2:超过48dp
	 * @param alpha 0到255
	 */
	protected void onListViewScrollChangedListener(int state, float alpha) {

	}
}
