/*
 * Binds each group member to a row of the shared member layout for a plain, read-only list. Views
 * are cached in a holder stored in the row's tag. Each bind hides the index letter and check
 * image, loads the round avatar and name, and shows an auth badge and a role label only for the
 * codes it recognises.
 */
package com.lorbelix.kuaijiqianxian.activity.group;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.model.GroupMemberInfo;

import java.util.List;

/**
 * description：成员列表 <br>
 */
class GroupMemberListAdapter extends HHSoftBaseAdapter<GroupMemberInfo> {
    public GroupMemberListAdapter(Context context, List<GroupMemberInfo> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row inflates the layout once and caches its child views in the holder; a recycled
        // row gets them back from its tag, so setTag and getTag must stay paired.
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.group_item_member_list, null);
            holder.initialLetterTextView = (TextView) getViewByID(convertView, R.id.tv_index_letter);
            holder.checkImageView = (ImageView) getViewByID(convertView, R.id.iv_group_member_check);
            holder.headImageView = (ImageView) getViewByID(convertView, R.id.iv_group_member_head);
            holder.authImageView = (ImageView) getViewByID(convertView, R.id.iv_group_member_auth);
            holder.nameTextView = (TextView) getViewByID(convertView, R.id.tv_group_member_name);
            holder.roleTextView = (TextView) getViewByID(convertView, R.id.tv_group_member_role);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GroupMemberInfo info = getList().get(position);
        // Both views exist in the shared layout but are hidden on every bind here; the remove
        // adapter uses the same layout and shows the check image instead.
        holder.initialLetterTextView.setVisibility(View.GONE);
        holder.checkImageView.setVisibility(View.GONE);
        HHSoftImageUtils.loadRoundImage(getContext(), R.drawable.default_img_round, info.getUserHead(), holder.headImageView);
        holder.nameTextView.setText(info.getNickName());
        // Auth codes "1" and "2" pick different badge drawables; any other value, including null,
        // hides the badge, so a recycled row never keeps the badge of an earlier member.
        if ("1".equals(info.getUserAuthRole())) {
            holder.authImageView.setVisibility(View.VISIBLE);
            holder.authImageView.setImageResource(R.drawable.user_auth);
        } else if ("2".equals(info.getUserAuthRole())) {
            holder.authImageView.setVisibility(View.VISIBLE);
            holder.authImageView.setImageResource(R.drawable.user_auth_finance);
        } else {
            holder.authImageView.setVisibility(View.GONE);
        }
        // Same pattern for the member role: "1" shows the group_host text, "2" the group_manager
        // text, and anything else hides the label.
        if ("1".equals(info.getUserMemberRole())) {
            holder.roleTextView.setVisibility(View.VISIBLE);
            holder.roleTextView.setText(R.string.group_host);
        } else if ("2".equals(info.getUserMemberRole())) {
            holder.roleTextView.setVisibility(View.VISIBLE);
            holder.roleTextView.setText(R.string.group_manager);
        } else {
            holder.roleTextView.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class ViewHolder {
        TextView initialLetterTextView;
        ImageView checkImageView;
        ImageView headImageView;
        ImageView authImageView;
        TextView nameTextView;
        TextView roleTextView;
    }
}
