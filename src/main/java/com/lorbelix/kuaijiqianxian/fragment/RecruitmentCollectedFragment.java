/*
 * Shows the user's collected recruitment posts as a paged list of 16 and lets a host
 * RecruitmentMyActivity run a multi-select mode over them. getListData fetches one page per call
 * and then records in isDelete whether any rows are loaded. The adapter's click callback flips a
 * row's isSelect flag between "0" and "1", keeps selectIDInfos in step and reports the
 * all-selected state back to the activity. The activity calls management with a code to select
 * all, clear the selection, switch the item edit flags or set LOADING. It gets back the same ID
 * list that the click callback keeps changing.
 */
package com.lorbelix.kuaijiqianxian.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseListFragment;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftLogUtils;
import com.lorbelix.kuaijiqianxian.activity.recruitment.RecruitmentDetailsAllCommentActivity;
import com.lorbelix.kuaijiqianxian.activity.recruitment.RecruitmentMyActivity;
import com.lorbelix.kuaijiqianxian.adapter.RecruitmentInfoAdapter;
import com.lorbelix.kuaijiqianxian.datamanager.RecruitmentDataManager;
import com.lorbelix.kuaijiqianxian.imp.IAdapterViewClickListener;
import com.lorbelix.kuaijiqianxian.model.RecruitmentInfo;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏的招聘
 */
public class RecruitmentCollectedFragment extends HHSoftUIBaseListFragment<RecruitmentInfo> {
	/**
	 * Set by instanceAdapter and used by the click callback, selectAll and management to redraw
	 * rows after they change the item flags.
	 */
	private RecruitmentInfoAdapter recruitmentInfoAdapter;
	//选中的职位ID
	private List<String> selectIDInfos = new ArrayList<String>();

	/**
	 * True when the page list holds at least one row, checked right after callBack has been given
	 * the new page.
	 */
	public boolean isDelete;
	/**
	 * While true, tapping a row opens its details; management overwrites it with isCurrentEdit on
	 * every call.
	 */
	public boolean isEdit = true;

	@Override
	protected void onCreate() {
		super.onCreate();
		topViewManager().topView().removeAllViews();
		loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
	}

	@Override
	protected void getListData(final HHSoftCallBack callBack) {
		addRequestCallToMap("collectedRecruitmentInfo", RecruitmentDataManager.collectedRecruitmentInfo(UserInfoUtils.getUserID(getPageContext()),
				"" + getPageIndex(), (call, response) -> {
					callBack.callBack(response.object);
					HHSoftLogUtils.i("chen", "length==" + getPageListData().size());
					if (getPageListData().size() > 0) {
						isDelete = true;
					} else {
						isDelete = false;
					}
				}, (call, t) -> callBack.callBack(null)));

	}

	@Override
	protected BaseAdapter instanceAdapter(final List<RecruitmentInfo> list) {

		recruitmentInfoAdapter = new RecruitmentInfoAdapter(getPageContext(), list, new IAdapterViewClickListener() {
			@Override
			public void adapterViewClickListener(int position, View view) {
				// A row at "0" becomes "1". Any other value, "1" included, becomes "0".
				if ("0".equals(list.get(position).getIsSelect())) {
					list.get(position).setIsSelect("1");
					// selectIDInfos holds the recruit IDs of rows switched to "1". List.remove
					// drops only the first matching ID.
					selectIDInfos.add(list.get(position).getRecruitID());
				} else {
					list.get(position).setIsSelect("0");
					selectIDInfos.remove(list.get(position).getRecruitID());
				}
				//判定是否全选    全选按钮状态改变
				if (getPageListData() != null && getPageListData().size() > 0) {
					boolean isAllSelect = true;
					// Stops at the first row still at "0"; for example, three rows with one
					// unselected report state 0.
					for (int i = 0; i < getPageListData().size(); i++) {
						if ("0".equals(getPageListData().get(i).getIsSelect())) {
							isAllSelect = false;
							break;
						}
					}
					// The cast requires the host activity to be RecruitmentMyActivity; 1 reports
					// all rows selected and 0 reports not all.
					if (isAllSelect) {
						((RecruitmentMyActivity) getActivity()).selectedAllState(1);
					} else {
						((RecruitmentMyActivity) getActivity()).selectedAllState(0);
					}
				}

				// Redraws the rows so the flipped isSelect value shows.
				recruitmentInfoAdapter.notifyDataSetChanged();
			}

			@Override
			public void adapterViewClickListener(int position, int infoposition, View view) {

			}
		});
		return recruitmentInfoAdapter;

	}

	@Override
	protected int getPageSize() {
		return 16;
	}

	@Override
	protected void itemClickListener(int position) {
		//不编辑时跳转到详情
		if (isEdit) {
			Intent intent = new Intent(getPageContext(), RecruitmentDetailsAllCommentActivity.class);
			intent.putExtra("recruitmentID", getPageListData().get(position).getRecruitID());
			startActivity(intent);
		}
	}

	/**
	 * 全选状态下   需要向子Item传入全选参数
	 */
	private void selectAll(int isSelectedAll) {
		// An argument of 0 selects every row and collects each ID. Any other value unselects every
		// row and empties the ID list. Both paths set isEdit to "1" on every row.
		if (getPageListData() != null && getPageListData().size() > 0) {
			if (isSelectedAll == 0) {
				for (int i = 0; i < getPageListData().size(); i++) {
					getPageListData().get(i).setIsEdit("1");
					getPageListData().get(i).setIsSelect("1");
					// The contains check keeps an ID from being listed twice when select-all is
					// repeated.
					if (!selectIDInfos.contains(getPageListData().get(i).getRecruitID())) {
						selectIDInfos.add(getPageListData().get(i).getRecruitID());
					}
				}
			} else {
				for (int i = 0; i < getPageListData().size(); i++) {
					getPageListData().get(i).setIsEdit("1");
					getPageListData().get(i).setIsSelect("0");
					if (selectIDInfos != null && selectIDInfos.size() > 0) {
						selectIDInfos.clear();
					}
				}
			}
		}
		recruitmentInfoAdapter.notifyDataSetChanged();
	}

	/**
	 * 管理更新适配器数据，此方法需要在管理时调用
	 */
	public List<String> management(int currentItemPosition, boolean isCurrentEdit) {
		// Codes: 1 selects all, 0 clears the selection, -1 switches the item edit flags depending
		// on isCurrentEdit, and 2 sets LOADING. Any other code only updates isEdit and returns the
		// list.
		isEdit = isCurrentEdit;

		if (1 == currentItemPosition) {//全选键点击
			selectAll(0);
		} else if (0 == currentItemPosition) {
			selectAll(1);
		}
		
		//刷新
		if (isCurrentEdit && (-1) == currentItemPosition) {
			// With isCurrentEdit true, pull-to-refresh sets LOADING again and every row's isEdit
			// and isSelect go to "0"; selectIDInfos keeps its entries.
			getPageListView().setOnRefreshListener(() -> loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING));
			if (getPageListData() != null && getPageListData().size() > 0) {
				for (int i = 0; i < getPageListData().size(); i++) {
					getPageListData().get(i).setIsEdit("0");
					getPageListData().get(i).setIsSelect("0");
				}
			}
			if (recruitmentInfoAdapter != null) {
				recruitmentInfoAdapter.notifyDataSetChanged();
			}
		} else if (!isCurrentEdit && (-1) == currentItemPosition) {
			// With isCurrentEdit false, pull-to-refresh is switched off, the ID list is emptied
			// and every row gets isEdit "1" with nothing selected.
			getPageListView().setOnRefreshListener(null);
			selectIDInfos.clear();
			if (getPageListData() != null && getPageListData().size() > 0) {
				for (int i = 0; i < getPageListData().size(); i++) {
					getPageListData().get(i).setIsEdit("1");
					getPageListData().get(i).setIsSelect("0");
				}
			}
			if (recruitmentInfoAdapter != null) {
				recruitmentInfoAdapter.notifyDataSetChanged();
			}
		}

		if (2 == currentItemPosition) {//删除
			loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
		}

		// The caller gets the live list, not a copy, so later taps keep changing what it holds.
		return selectIDInfos;
	}
}
