/*
 * Binds group members to rows of the shared member layout for the removal screen. Like the plain
 * member list, it reuses views through a tagged holder and shows avatar, name, auth badge and role
 * label. It also shows the check image and forwards taps on it to the listener supplied by the
 * activity. The current user's ID is read once at construction, so taps on the user's own row are
 * ignored and that row can never be ticked.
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
import com.lorbelix.kuaijiqianxian.imp.IAdapterViewClickListener;
import com.lorbelix.kuaijiqianxian.model.GroupMemberInfo;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;

import java.util.List;

/**
 * description：移除成员 <br>
 */
class GroupMemberRemoveAdapter extends HHSoftBaseAdapter<GroupMemberInfo> {
    /**
     * Current user's ID, read once in the constructor; each row's user ID is compared with it to
     * block selecting oneself.
     */
    private String userID;
    private IAdapterViewClickListener listener;

    public GroupMemberRemoveAdapter(Context context, List<GroupMemberInfo> list, IAdapterViewClickListener listener) {
        super(context, list);
        this.listener = listener;
        userID = UserInfoUtils.getUserID(getContext());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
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
        holder.initialLetterTextView.setVisibility(View.GONE);
        // Unlike the plain list, the check image is visible on every row here, since it is the tap
        // target for selection.
        holder.checkImageView.setVisibility(View.VISIBLE);
        HHSoftImageUtils.loadRoundImage(getContext(), R.drawable.default_img_round, info.getUserHead(), holder.headImageView);
        holder.nameTextView.setText(info.getNickName());
        // Auth codes map to different drawables than in the plain list: "1" shows auth_company and
        // "2" shows auth_not_company; any other value hides the badge.
        if ("1".equals(info.getUserAuthRole())) {
            holder.authImageView.setVisibility(View.VISIBLE);
            holder.authImageView.setImageResource(R.drawable.auth_company);
        } else if ("2".equals(info.getUserAuthRole())) {
            holder.authImageView.setVisibility(View.VISIBLE);
            holder.authImageView.setImageResource(R.drawable.auth_not_company);
        } else {
            holder.authImageView.setVisibility(View.GONE);
        }
        if ("1".equals(info.getUserMemberRole())) {
            holder.roleTextView.setVisibility(View.VISIBLE);
            holder.roleTextView.setText(R.string.group_host);
        } else if ("2".equals(info.getUserMemberRole())) {
            holder.roleTextView.setVisibility(View.VISIBLE);
            holder.roleTextView.setText(R.string.group_manager);
        } else {
            holder.roleTextView.setVisibility(View.GONE);
        }
        // A fresh click listener is set on every bind, so the captured position and info always
        // match the member currently shown in a recycled row.
        holder.checkImageView.setOnClickListener(v -> {
            // Taps on the current user's own row stop here; this relies on userID not being null,
            // since equals is called on it.
            if (userID.equals(info.getUserID())) {
                return;
            }
            // With no listener supplied, taps on the check image do nothing.
            if (null != listener) {
                listener.adapterViewClickListener(position, v);
            }
        });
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
