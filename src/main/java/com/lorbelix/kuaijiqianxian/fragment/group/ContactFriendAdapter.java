package com.lorbelix.kuaijiqianxian.fragment.group;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.module.listview.BaseIndexAdapter;
import com.zenvirix.module.listview.Indexables;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.model.FriendInfo;

import java.util.List;

/**
 * 通讯录好友列表：按首字母分组，显示头像、认证标识和备注（没有备注时显示昵称），条目点击由页面处理
 */
class ContactFriendAdapter extends BaseIndexAdapter {

    public ContactFriendAdapter(Context context, List<Indexables> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.group_item_member_list, null);
            holder.initialLetterTextView = getViewByID(convertView, R.id.tv_index_letter);
            holder.checkImageView = getViewByID(convertView, R.id.iv_group_member_check);
            holder.headImageView = getViewByID(convertView, R.id.iv_group_member_head);
            holder.authImageView = getViewByID(convertView, R.id.iv_group_member_auth);
            holder.nameTextView = getViewByID(convertView, R.id.tv_group_member_name);
            holder.roleTextView = getViewByID(convertView, R.id.tv_group_member_role);
            // 通讯录不需要选择和角色
            holder.checkImageView.setVisibility(View.GONE);
            holder.roleTextView.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FriendInfo info = (FriendInfo) getList().get(position);
        if (isShowNextType(position)) {
            holder.initialLetterTextView.setVisibility(View.VISIBLE);
        } else {
            holder.initialLetterTextView.setVisibility(View.GONE);
        }
        holder.initialLetterTextView.setText(info.getSpell());
        HHSoftImageUtils.loadRoundImage(getContext(), R.drawable.default_img_1_1, info.getHeadImg(), holder.headImageView);
        if ("1".equals(info.getAuthRole())) {
            holder.authImageView.setVisibility(View.VISIBLE);
            holder.authImageView.setImageResource(R.drawable.auth_company);
        } else if ("2".equals(info.getAuthRole())) {
            holder.authImageView.setVisibility(View.VISIBLE);
            holder.authImageView.setImageResource(R.drawable.auth_not_company);
        } else {
            holder.authImageView.setVisibility(View.GONE);
        }
        holder.nameTextView.setText(TextUtils.isEmpty(info.getRemarks()) ? info.getNickName() : info.getRemarks());
        return convertView;
    }

    private class ViewHolder {
        TextView initialLetterTextView, nameTextView, roleTextView;
        ImageView checkImageView, headImageView, authImageView;
    }
}
