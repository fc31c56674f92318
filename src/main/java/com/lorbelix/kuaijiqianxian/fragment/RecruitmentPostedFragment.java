/*
 * Lists the current user's posted recruitment entries, one page of 16 per getListData call. The
 * response object goes to callBack unchanged, and null goes on a network failure. A row tap opens
 * the details screen for a result, passing the post's recruit ID and a "form" extra of "1". When
 * that screen returns RESULT_OK the list is set back to LOADING; other results change nothing.
 */
package com.lorbelix.kuaijiqianxian.fragment;

import android.app.Activity;
import android.content.Intent;
import android.widget.BaseAdapter;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseListFragment;
import com.lorbelix.kuaijiqianxian.activity.recruitment.RecruitmentDetailsAllCommentActivity;
import com.lorbelix.kuaijiqianxian.adapter.RecruitmentInfoAdapter;
import com.lorbelix.kuaijiqianxian.datamanager.RecruitmentDataManager;
import com.lorbelix.kuaijiqianxian.model.RecruitmentInfo;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;

import java.util.List;

/**
 * 已发布职位的实现类
 */
public class RecruitmentPostedFragment extends HHSoftUIBaseListFragment<RecruitmentInfo> {
	private static final int REQUEST_MANAGRMENT_RECRUITMENT = 1;

	@Override
	protected void onCreate() {
		super.onCreate();
		// Empties the top view and starts in LOADING, the same setup as the collected-posts list.
		topViewManager().topView().removeAllViews();
		loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
	}

	@Override
	protected void getListData(final HHSoftCallBack callBack) {
		addRequestCallToMap("myRecruitmentInfo", RecruitmentDataManager.myRecruitmentInfo(UserInfoUtils.getUserID(getPageContext()),
				"" + getPageIndex(), (call, response) -> callBack.callBack(response.object),
				(call, t) -> callBack.callBack(null)));

	}

	@Override
	protected BaseAdapter instanceAdapter(List<RecruitmentInfo> list) {
		// Built without a click listener, so row taps reach only itemClickListener.
		RecruitmentInfoAdapter recruitmentInfoAdapter = new RecruitmentInfoAdapter(getPageContext(), list);
		return recruitmentInfoAdapter;
	}

	@Override
	protected int getPageSize() {
		return 16;
	}

	@Override
	protected void itemClickListener(int position) {
		Intent intent = new Intent(getPageContext(), RecruitmentDetailsAllCommentActivity.class);
		intent.putExtra("recruitmentID", getPageListData().get(position).getRecruitID());
		// Started for a result so that a RESULT_OK from the details screen can set this list back
		// to LOADING.
		intent.putExtra("form", "1");
		startActivityForResult(intent, REQUEST_MANAGRMENT_RECRUITMENT);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_MANAGRMENT_RECRUITMENT && resultCode == Activity.RESULT_OK) {
			loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
		}
	}

}
