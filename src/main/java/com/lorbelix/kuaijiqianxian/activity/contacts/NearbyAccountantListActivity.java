/*
 * Shows a paged list of accountants near the user's stored location, with a follow or unfollow
 * toggle on each row; tapping a row opens that user's profile. getListData reads the stored
 * latitude "la" and longitude "lo" and sends "0" for any missing value. friendFollow picks the
 * request type from the row's current isFollow flag. On success it flips that flag in place and
 * redraws the row without reloading the list.
 */
package com.lorbelix.kuaijiqianxian.activity.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseListActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.adapter.NearbyAccountantListAdapter;
import com.lorbelix.kuaijiqianxian.datamanager.ContactsDataManager;
import com.lorbelix.kuaijiqianxian.imp.IAdapterViewClickListener;
import com.lorbelix.kuaijiqianxian.model.UserFriendInfo;
import com.lorbelix.kuaijiqianxian.utils.ResponseUtils;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;

import java.util.List;

/**
 * 描述：附近会计师列表
 */
public class NearbyAccountantListActivity extends HHSoftUIBaseListActivity<UserFriendInfo> {

	/**
	 * Kept in a field so friendFollow can redraw after changing a row's flag.
	 */
	private NearbyAccountantListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		topViewManager().titleTextView().setText(R.string.nearby_title);
		loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
	}

	/**
	 * 获取列表数据
	 * @param callBack 数据返回接口，原样返回
	 */
	@Override
	protected void getListData(final HHSoftCallBack callBack) {
		String userID = UserInfoUtils.getUserID(getPageContext());

		// An empty or missing coordinate falls back to "0".
		String latitude = UserInfoUtils.getUserInfo(getPageContext(), "la");
		if (TextUtils.isEmpty(latitude)) {
			latitude = "0";
		}
		String longitude = UserInfoUtils.getUserInfo(getPageContext(), "lo");
		if (TextUtils.isEmpty(longitude)) {
			longitude = "0";
		}

		// Any server response passes its object through without checking the code; only a network
		// failure gives null.
		addRequestCallToMap("nearbyAccountantList",ContactsDataManager.nearbyAccountantList
				(userID, latitude, longitude, getPageIndex(),
						(call, response) -> callBack.callBack(response.object),
						(call, e) -> callBack.callBack(null)));
	}

	/**
	 * 实例化adapter
	 *
	 * @param list 填充数据
	 * @return adapter
	 */
	@Override
	protected BaseAdapter instanceAdapter(List<UserFriendInfo> list) {
		adapter = new NearbyAccountantListAdapter(getPageContext(), list, new IAdapterViewClickListener() {
			@Override
			public void adapterViewClickListener(int position, View view) {
				switch (view.getId()) {
					case R.id.tv_contacts_new_friend_add_follow://关注取消关注
						friendFollow(position);
						break;
				}
			}
			@Override
			public void adapterViewClickListener(int position, int groupPosition, View view) {
			}
		});
		return adapter;
	}

	@Override
	protected void itemClickListener(int position) {
		Intent intent = new Intent(getPageContext(), UserFriendInfoActivity.class);
		intent.putExtra("puserID", getPageListData().get(position).getUserID());
		startActivity(intent);
	}

	@Override
	protected int getPageSize() {
		return 16;
	}

	private void friendFollow(final int position) {
		String userID = UserInfoUtils.getUserID(getPageContext());
		// The position is used as a data index into getPageListData.
		String puserID = getPageListData().get(position).getUserID();
		String isFollow = getPageListData().get(position).getIsFollow();
		String type = "1";//关注
		// isFollow "1" means the user is already followed, so the request becomes "2" (unfollow);
		// any other value, null included, sends "1" (follow).
		if ("1".equals(isFollow)) {
			type = "2";//解除关注
		}

		// The lambda below needs an effectively final copy, because type may be reassigned above.
		final String finalType = type;
		addRequestCallToMap("follow",ContactsDataManager.
				follow(userID, puserID, type, (call, response) -> {
					if (100 == response.code) {
						// Sets the flag to match the action that succeeded. For example, a row
						// with isFollow "1" sends type "2" and, on success, becomes "0".
						getPageListData().get(position).setIsFollow("2".equals(finalType) ? "0" : "1");
						adapter.notifyDataSetChanged();
					} else {
						HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
					}
				}, (call, e) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
	}
}
