/*
 * Base screen for paged lists. Subclasses fetch a page in getListData, and each callback replaces
 * the rows (page 1) or appends them, or reports no data or failure. A pull to refresh resets to
 * page 1. An idle scroll that reaches the last row asks for the next page, but only while the
 * previous page came back full. A load token drops results that a refresh has overtaken. The first
 * row's scroll offset can optionally drive a 0 to 255 alpha.
 */
package com.zenvirix.module.baseui;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.hhsoftlibrarykit.view.pulltorefresh.HHSoftRefreshListView;
import com.lorbelix.kuaijiqianxian.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 适用于列表数据的界面
 */
public abstract class BaseListActivity<T> extends HHSoftUIBaseLoadActivity {
	/**
	 * The subclass must assign this before initLinstener runs and before page 1 returns rows,
	 * because those paths use it without a null check.
	 */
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The hooks are read once here, so later changes to what they return have no effect.
		mIsLoadMore = isLoadMore();
		mIsRefresh = isRefresh();
		mIsScrollListener = isScrollListener();
	}

	@Override
	protected void onPageLoad() {
		if (mIsLoading) {
			return;
		}
		mIsLoading = true;
		// Each load gets a new token. If a refresh starts a load while another is pending, the
		// older callback sees a mismatch and returns without touching the list.
		final int token = ++mLoadToken;
		getListData((data) -> {
			if (token != mLoadToken) {
				return;
			}
			mTempList = (List<T>) data;
			// A failed later page counts as a full page so scroll loading stays armed for a retry.
			// For example, with page size 10, a failed page 3 keeps mPageCount at 10 and drops
			// mPageIndex back to 2, so the next idle scroll asks for page 3 again. A failed page 1
			// counts as 0.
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
				// A null list means failure. On page 1 the whole page shows FAILED; on later pages
				// only a toast appears, the loaded rows stay and the next scroll asks for that page again.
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
					// A page-1 load builds a fresh adapter over the reused mList, and later pages
					// only append and notify this adapter.
					mAdapter = instanceAdapter(mList);
					// The footer appears only when the first page came back full.
					if (mIsLoadMore && mPageCount == getPageSize() && mListView.getFooterViewsCount() == 0) {
						mListView.addFooterView();
					}
					mListView.setAdapter(mAdapter);
				} else {
					mList.addAll(mTempList);
					mAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	protected void initLinstener() {
		if (mIsRefresh) {
			mListView.setOnRefreshListener(() -> {
				// Clearing mIsLoading lets a pull override a load in flight; the token check then
				// drops that load's result.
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
				// mVisibleCount counts data rows up to the last visible one. For example, first
				// item 0, 8 visible, 1 footer and no header give 7, so with 7 adapter rows the
				// next page loads when scrolling stops.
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

				mVisibleCount = firstVisibleItem + visibleItemCount - mListView.getFooterViewsCount() - mListView.getHeaderViewsCount();
				if (mIsScrollListener) {
					onScrollChanged(view, firstVisibleItem, mCurrentfirstVisibleItem, recordSp);
				}
			}
		});
		mListView.setOnItemClickListener((parent, view, position, id) -> {
			if (position < mListView.getHeaderViewsCount()) {// headerview点击不处理
				mListView.onRefreshComplete();
				return;
			}
			// Positions past the data rows, such as the footer, are ignored. Other positions are
			// shifted down by the header count.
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

	/** 获取列表数据 */
	protected abstract void getListData(HHSoftCallBack callBack);

	/** 列表点击 */
	protected abstract void itemClickListener(int position);

	/** 每页数据数量 */
	protected abstract int getPageSize();

	private static class ItemRecod {
		int height = 0;
		int top = 0;

		ItemRecod() {
			height = 0;
			top = 0;
		}
	}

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
			// A row is recorded only once it has been first visible, so rows never seen there add
			// no height.
			int scrollY = getScrollY(firstVisibleItem, recordSp);
			// 0:未滚动, 1:滚动在48dp以内按比例计算透明度, 2:超过48dp
			if (scrollY <= 0) {
				onListViewScrollChangedListener(0, 0.0F);
			} else if (scrollY > 0 && scrollY <= HHSoftDensityUtils.dip2px(getPageContext(), 48.0F)) {
				// Alpha grows linearly over the first 48dp. For example, at density 3, 48dp is
				// 144px, so a scrollY of 72 gives 127.5.
				onListViewScrollChangedListener(1, (float) scrollY / HHSoftDensityUtils.dip2px(getPageContext(), 48.0F) * 255.0F);
			} else {
				onListViewScrollChangedListener(2, 255.0F);
			}
		}
	}

	/**
	 * 获取scroll的y值
	 *
	 * @param position
	 *            item的位置
	 * @param recordSp
	 *            存储有item的top和height的sparce
	 * @return 高度
	 */
	private int getScrollY(int position, SparseArray recordSp) {
		int height = 0;
		// Sums the recorded heights of the rows above position, then adds how far the current row
		// is pushed above the top. For example, rows 0 and 1 with heights 100 and 120 and row 2 at
		// top -30 give 250.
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
	 * Called only when isScrollListener returns true. state is 0, 1 or 2 as chosen in
	 * onScrollChanged.
	 */
	protected void onListViewScrollChangedListener(int state, float alpha) {

	}
}
