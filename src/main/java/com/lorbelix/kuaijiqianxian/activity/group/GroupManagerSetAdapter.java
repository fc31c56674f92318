/*
 * Builds the rows for the member picker in GroupManagerSetActivity from the group_item_member_list
 * layout, reusing recycled rows through a ViewHolder kept in each row's tag. Each row shows an
 * avatar and nickname, plus an optional verification badge and role label chosen from string codes
 * on GroupMemberInfo.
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
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;

import java.util.List;

class GroupManagerSetAdapter extends HHSoftBaseAdapter<GroupMemberInfo> {
    /**
     * Field initializers run only after super(context, list) has returned, so getContext() is
     * called once the base constructor has finished.
     */
    private String userID = UserInfoUtils.getUserID(getContext());

    public GroupManagerSetAdapter(Context context, List<GroupMemberInfo> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated and its child views looked up once. A recycled row gets the same
        // holder back from its tag.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.group_item_member_list, null);
            holder.initialLetterTextView = getViewByID(convertView, R.id.tv_index_letter);
            holder.checkImageView = getViewByID(convertView, R.id.iv_group_member_check);
            holder.headImageView = getViewByID(convertView, R.id.iv_group_member_head);
            holder.authImageView = getViewByID(convertView, R.id.iv_group_member_auth);
            holder.nameTextView = getViewByID(convertView, R.id.tv_group_member_name);
            holder.roleTextView = getViewByID(convertView, R.id.tv_group_member_role);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GroupMemberInfo model = getList().get(position);
        // The shared layout also holds an index letter and a check mark, which this list hides on
        // every row.
        holder.initialLetterTextView.setVisibility(View.GONE);
        holder.checkImageView.setVisibility(View.GONE);
        HHSoftImageUtils.loadRoundImage(getContext(), R.drawable.default_img_round, model.getUserHead(),
                holder.headImageView);
        holder.nameTextView.setText(model.getNickName());

        // Every branch sets visibility, because a recycled row may still show the badge of the
        // member it held before. Auth role "1" gets the company badge and "2" the other badge.
        // Anything else, including null, hides the badge.
        if ("1".equals(model.getUserAuthRole())) {
            holder.authImageView.setVisibility(View.VISIBLE);
            holder.authImageView.setImageResource(R.drawable.auth_company);
        } else if ("2".equals(model.getUserAuthRole())) {
            holder.authImageView.setVisibility(View.VISIBLE);
            holder.authImageView.setImageResource(R.drawable.auth_not_company);
        } else {
            holder.authImageView.setVisibility(View.GONE);
        }

        // Role "1" is labelled host and "2" manager, while other roles such as "3" get no label;
        // visibility is reset each time for the same recycling reason.
        if ("1".equals(model.getUserMemberRole())) {
            holder.roleTextView.setVisibility(View.VISIBLE);
            holder.roleTextView.setText(R.string.group_host);
        } else if ("2".equals(model.getUserMemberRole())) {
            holder.roleTextView.setVisibility(View.VISIBLE);
            holder.roleTextView.setText(R.string.group_manager);
        } else {
            holder.roleTextView.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Holds a row's child views so getView skips the lookups when a row is recycled.
     */
    private class ViewHolder {
        TextView initialLetterTextView, nameTextView, roleTextView;
        ImageView checkImageView, headImageView, authImageView;
    }
}
