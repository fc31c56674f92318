/*
 * Shows the current user's fans as a paged list, fetched through UserFollowManager.myFollowList
 * with list kind "2" and 16 items per page. The list base class drives paging and calls
 * getListData. onResume reloads from page 1 on every return to the screen except the first one.
 * Tapping a row opens UserFriendInfoActivity for that user.
 */
package com.lorbelix.kuaijiqianxian.activity.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseListActivity;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.adapter.UserFollowListAdapter;
import com.lorbelix.kuaijiqianxian.datamanager.UserFollowManager;
import com.lorbelix.kuaijiqianxian.imp.IAdapterViewClickListener;
import com.lorbelix.kuaijiqianxian.model.UserFollowInfo;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;

import java.util.List;

/**
 * @功能 我的粉丝
 */

public class UserFansActivity extends HHSoftUIBaseListActivity<UserFollowInfo> implements
		IAdapterViewClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		topViewManager().titleTextView().setText(R.string.my_fans_title);
		loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
	}


	/**
	 * onCreate already starts the first load, so the first onResume skips it. Later resumes reset
	 * to page 1 and reload, so changes made on other screens show up.
	 */
	private boolean isFirst = true;

	@Override
	protected void onResume() {
		super.onResume();
		if (isFirst) {
			isFirst = false;
		} else {
			setPageIndex(1);
			loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
		}
	}

	@Override
	protected void getListData(HHSoftCallBack callBack) {
		String userID = UserInfoUtils.getUserID(getPageContext());
		addRequestCallToMap("myFollowList", UserFollowManager.myFollowList(userID,
				"2", getPageIndex(), (call, response) -> {
					// The response object is passed straight to the base callback, and null is
					// passed on network failure, so the base class can show its loading result.
					callBack.callBack(response.object);
				}, (call, e) -> {
					callBack.callBack(null);
				}));
	}

	@Override
	protected int getPageSize() {
		return 16;
	}

	@Override
	protected BaseAdapter instanceAdapter(List<UserFollowInfo> pageList) {
		return new UserFollowListAdapter(getPageContext(), pageList, 2, this);
	}

	@Override
	protected void itemClickListener(int position) {
		Intent intent = new Intent(getPageContext(), UserFriendInfoActivity.class);
		// The tapped row's user ID is passed to UserFriendInfoActivity as "puserID".
		intent.putExtra("puserID", getPageListData().get(position).getUserID());
		startActivity(intent);
	}

	@Override
	public void adapterViewClickListener(int p, int c, View clickView) {

	}

	@Override
	public void adapterViewClickListener(int position, View clickView) {

	}
}
