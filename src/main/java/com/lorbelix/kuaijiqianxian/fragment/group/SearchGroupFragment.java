/*
 * Searches groups by a keyword and shows them in a paged list of 16 rows, then sends a tapped row
 * to either chat or group details. searchGroup stores the keyword and restarts paging at page 1
 * through onPageLoad. getListData sends the current user ID, the keyword and the page index to
 * GroupDataManager.groupList, and hands the response object, or null on a network failure, to the
 * base callback. Tapping a row opens the group's conversation if the user has joined, otherwise
 * the group info screen.
 */
package com.lorbelix.kuaijiqianxian.fragment.group;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseListFragment;
import com.zenvirix.module.tencentim.ui.ConversationActivity;
import com.lorbelix.kuaijiqianxian.activity.group.GroupInfoActivity;
import com.lorbelix.kuaijiqianxian.adapter.GroupListAdapter;
import com.lorbelix.kuaijiqianxian.datamanager.GroupDataManager;
import com.lorbelix.kuaijiqianxian.imp.IAdapterViewClickListener;
import com.lorbelix.kuaijiqianxian.model.GroupInfo;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import java.util.List;

public class SearchGroupFragment extends HHSoftUIBaseListFragment<GroupInfo> {

	/**
	 * Starts empty, so any load that runs before searchGroup sends an empty keyword.
	 */
	private String keyWords = "";

	@Override
	protected void onCreate() {
		super.onCreate();

		// Clears every child of the base fragment's top bar, so this embedded list shows no header
		// of its own.
		topViewManager().topView().removeAllViews();
	}

	@Override
	protected void getListData(HHSoftCallBack callBack) {

		// The response object is passed on as it is, whatever response.code says; only a network
		// failure passes null.
		addRequestCallToMap("groupList", GroupDataManager.groupList(UserInfoUtils.getUserID(getPageContext()), TextUtils.isEmpty("0")?"2":"0", keyWords, getPageIndex(),
				(call, response) -> {
					// 分组列表
					callBack.callBack(response.object);
				}, (call, t) -> callBack.callBack(null)));
	}

	@Override
	protected BaseAdapter instanceAdapter(List list) {
		return new GroupListAdapter(getPageContext(), list, new IAdapterViewClickListener() {
			@Override
			public void adapterViewClickListener(int position, int tag, View view) {

			}

			@Override
			public void adapterViewClickListener(int position, View view) {

			}
		});
	}

	@Override
	protected void itemClickListener(int position) {
		//1已加入群组，进入会话；否则查看群信息
		if ("1".equals(getPageListData().get(position).getIsAdd())) {
			// A joined group goes straight to the chat screen, built from the row's ID and name
			// rather than from a further request.
			Intent in = new Intent(getPageContext(), ConversationActivity.class);
			ChatInfo model = new ChatInfo();
			model.setId(getPageListData().get(position).getGroupID());
			model.setChatName(getPageListData().get(position).getGroupName());
			model.setType(TIMConversationType.Group);
			// The conversation screen receives the ChatInfo, marked as a Group conversation, under
			// the "model" extra.
			in.putExtra("model", model);
			startActivity(in);
		} else {
			Intent in = new Intent(getPageContext(), GroupInfoActivity.class);
			// For a group the user has not joined, only the group ID is passed, under the
			// "groupID" extra.
			in.putExtra("groupID", getPageListData().get(position).getGroupID());
			startActivity(in);
		}
	}

	@Override
	protected int getPageSize() {
		return 16;
	}

	public void searchGroup(String keyWords){
		// The keyword is stored before the reload so the request built in getListData carries the
		// new text, and the page index is reset so the search starts from the first page.
		this.keyWords = keyWords;
		setPageIndex(1);
		onPageLoad();
	}

}
