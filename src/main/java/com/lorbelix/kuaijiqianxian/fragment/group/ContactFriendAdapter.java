/*
 * Reuses the member-selection rows for the plain friend list, passing a null listener and hiding
 * each row's check box after the superclass builds the row.
 */
package com.lorbelix.kuaijiqianxian.fragment.group;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zenvirix.module.listview.Indexables;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.adapter.GroupMemberAddAdapter;

import java.util.List;

/**
 * 通讯录好友列表：选择成员列表的行（按首字母分组，头像、认证标识、备注或昵称），不需要选择，条目点击由页面处理
 */
class ContactFriendAdapter extends GroupMemberAddAdapter {

    public ContactFriendAdapter(Context context, List<Indexables> list) {
        super(context, list, null);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Hidden after super.getView, so it overrides whatever visibility the superclass gave the
        // check box.
        getViewByID(view, R.id.iv_group_member_check).setVisibility(View.GONE);
        return view;
    }
}
