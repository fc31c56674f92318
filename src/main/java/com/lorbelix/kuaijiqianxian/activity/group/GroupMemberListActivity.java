/*
 * Shows a group's members page by page and opens a member's profile on tap. The GroupInfo passed
 * as the "model" extra supplies the group ID. The first successful page also carries the current
 * user's role, which decides whether initTopView adds toolbar buttons for removing and adding
 * members. A screen opened with REQUEST_CODE_REMOVE_MEMBER that returns RESULT_OK resets the list
 * to page 1 and sets the loading state again.
 */
package com.lorbelix.kuaijiqianxian.activity.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseListActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.activity.contacts.UserFriendInfoActivity;
import com.lorbelix.kuaijiqianxian.datamanager.GroupDataManager;
import com.lorbelix.kuaijiqianxian.datamanager.JsonParse;
import com.lorbelix.kuaijiqianxian.model.GroupInfo;
import com.lorbelix.kuaijiqianxian.model.GroupMemberInfo;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;

import java.util.List;

/**
 * 群成员列表
 *
 */
public class GroupMemberListActivity extends HHSoftUIBaseListActivity<GroupMemberInfo> {
    /**
     * Shared by the profile screen and the remove screen, so RESULT_OK from either one triggers
     * the reload.
     */
    private static final int REQUEST_CODE_REMOVE_MEMBER = 0;

    private TextView memberAddTextView, memberRemoveTextView;
    private GroupInfo groupInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.group_member);
        // Must be present, because getListData reads the group ID from it on every request.
        groupInfo = (GroupInfo) getIntent().getSerializableExtra("model");
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    @Override
    protected void getListData(final HHSoftCallBack callBack) {
        addRequestCallToMap("groupMemberList", GroupDataManager
                .groupMemberList(UserInfoUtils.getUserID(getPageContext()), groupInfo.getGroupID(), "",
                        getPageIndex(), (call, response) -> {
                            // The role is parsed from the raw result and the toolbar set up only
                            // for a successful page 1 while the buttons are not yet built. The
                            // null check keeps a reload from adding a second add button. For role
                            // "3", initTopView adds nothing and memberAddTextView stays null, so
                            // this step runs again on every page-1 load without effect.
                            if (100 == response.code && 1 == getPageIndex() && null == memberAddTextView) {
                                groupInfo.setCurrentMemberRole(JsonParse.parseFieldWithEecode(response.result, "user_member_type"));
                                initTopView();
                            }
                            // The parsed list goes to the base class whatever the response code; a
                            // request failure hands it null.
                            callBack.callBack(response.object);
                        }, (call, t) -> callBack.callBack(null)));
    }

    @Override
    protected BaseAdapter instanceAdapter(List<GroupMemberInfo> list) {
        return new GroupMemberListAdapter(getPageContext(), list);
    }

    @Override
    protected void itemClickListener(int position) {
        Intent intent = new Intent(getPageContext(), UserFriendInfoActivity.class);
        // The profile screen receives the tapped member's user ID as "puserID".
        intent.putExtra("puserID", getPageListData().get(position).getUserID());
        startActivityForResult(intent, REQUEST_CODE_REMOVE_MEMBER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode && REQUEST_CODE_REMOVE_MEMBER == requestCode) {
            // Paging restarts from page 1 before the loading state is set again.
            setPageIndex(1);
            loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
        }
    }

    /**
     * 初始化顶部视图
     */
    private void initTopView() {
        // A role of "3" gets no toolbar buttons at all.
        if ("3".equals(groupInfo.getCurrentMemberRole())) {
            return;
        }
        // The remove button reuses the toolbar's existing more text view. The add button is a new
        // view placed in the same layout with 15dp and 16dp side margins, and it starts hidden.
        memberRemoveTextView = topViewManager().moreTextView();
        memberRemoveTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.group_member_remove, 0, 0, 0);
        memberAddTextView = new TextView(getPageContext());
        memberAddTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.group_member_add, 0, 0, 0);
        memberAddTextView.setVisibility(View.GONE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(HHSoftDensityUtils.dip2px(getPageContext(), 15), 0, HHSoftDensityUtils.dip2px(getPageContext(), 16), 0);
        topViewManager().moreLayout().addView(memberAddTextView, params);
        memberRemoveTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Started for a result, so removals made there trigger the reload in
                // onActivityResult.
                Intent intent = new Intent(getPageContext(), GroupMemberRemoveActivity.class);
                intent.putExtra("groupID", groupInfo.getGroupID());
                startActivityForResult(intent, REQUEST_CODE_REMOVE_MEMBER);
            }
        });
        memberAddTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //  增加群成员
                Intent intent = new Intent(getPageContext(), GroupMemberAddActivity.class);
                intent.putExtra("groupID", groupInfo.getGroupID());
                // Started without a result, so returning from the add screen does not trigger the
                // reload in onActivityResult.
                startActivity(intent);
            }
        });
    }

    @Override
    protected int getPageSize() {
        // Members per request, the same 16-row page size used by GroupManagerSetActivity.
        return 16;
    }
}
