/*
 * Paged list of groups of one type, fetched for the current user 16 rows at a time. The title
 * comes from the intent's "groupTypeName", or a default string when that is empty. Tapping a row
 * opens the group chat conversation when the row's isAdd value is "1", and the group detail screen
 * otherwise.
 */
package com.lorbelix.kuaijiqianxian.activity.group;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseListActivity;
import com.zenvirix.module.tencentim.ui.ConversationActivity;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.adapter.GroupListAdapter;
import com.lorbelix.kuaijiqianxian.datamanager.GroupDataManager;
import com.lorbelix.kuaijiqianxian.imp.IAdapterViewClickListener;
import com.lorbelix.kuaijiqianxian.model.GroupInfo;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import java.util.List;

/**
 * 功能:群聊二级菜单
 */

public class GroupListActivity extends HHSoftUIBaseListActivity<GroupInfo> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String groupTypeName = getIntent().getStringExtra("groupTypeName");
        if (TextUtils.isEmpty(groupTypeName)) {
            groupTypeName = getString(R.string.group_list_title);
        }
        topViewManager().titleTextView().setText(groupTypeName);
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    @Override
    protected void getListData(HHSoftCallBack callBack) {
        // Uses the application context to read the user ID, unlike the other requests, which use
        // the page context.
        String userID = UserInfoUtils.getUserID(getApplicationContext());
        String groupTypeID = getIntent().getStringExtra("groupTypeID");
        // A missing or empty type ID falls back to "2".
        if (TextUtils.isEmpty(groupTypeID)) {
            groupTypeID = "2";
        }
        // The response object goes straight back to the base list callback, and a failed call
        // passes null.
        addRequestCallToMap("secondGroupList", GroupDataManager.groupList(userID, groupTypeID, "",
                getPageIndex(), (call, response) -> callBack.callBack(response.object), (call, e) -> callBack.callBack(null)));
    }

    @Override
    protected BaseAdapter instanceAdapter(List<GroupInfo> list) {
        return new GroupListAdapter(getPageContext(), list, new IAdapterViewClickListener() {
            @Override
            public void adapterViewClickListener(int position, View view) {
                switch (view.getId()) {
                }
            }

            @Override
            public void adapterViewClickListener(int position, int position1, View view) {

            }
        });
    }

    @Override
    protected void itemClickListener(int position) {
        // "1".equals puts the literal first, so a null isAdd goes to the detail screen instead of
        // throwing.
        if ("1".equals(getPageListData().get(position).getIsAdd())) {
            Intent intent = new Intent(getPageContext(), ConversationActivity.class);
            // The conversation screen receives a group-type ChatInfo under the "model" extra, with
            // the group ID as its ID and the group name as its chat name.
            ChatInfo chatInfo = new ChatInfo();
            chatInfo.setId(getPageListData().get(position).getGroupID());
            chatInfo.setChatName(getPageListData().get(position).getGroupName());
            chatInfo.setType(TIMConversationType.Group);
            intent.putExtra("model", chatInfo);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getPageContext(), GroupInfoActivity.class);
            intent.putExtra("groupID", getPageListData().get(position).getGroupID());
            startActivity(intent);
        }
    }

    @Override
    protected int getPageSize() {
        // Sets the number of rows the base class requests per page.
        return 16;
    }
}
