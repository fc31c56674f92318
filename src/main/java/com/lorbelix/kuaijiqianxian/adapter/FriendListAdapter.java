/*
 * Binds UserFriendInfo records to rows of the new-friend layout: round avatar, nickname, optional
 * position title, authentication message, a follow button and an authentication badge. Rows are
 * inflated once and reused through a ViewHolder, so every bind sets both the visible and the
 * hidden state of each view. Only the follow button of a user who is not yet followed is
 * clickable. Its tap is forwarded with the row position to the IAdapterViewClickListener given to
 * the constructor, and when that listener is null the tap does nothing.
 */
package com.lorbelix.kuaijiqianxian.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.imp.IAdapterViewClickListener;
import com.lorbelix.kuaijiqianxian.model.UserFriendInfo;

import java.util.List;

/**
 * 新朋友列表的数据适配器
 */
public class FriendListAdapter extends HHSoftBaseAdapter<UserFriendInfo> {
    /**
     * Receives follow-button taps; it may be null and is checked at click time.
     */
    private IAdapterViewClickListener listener;

    public FriendListAdapter(Context context, List<UserFriendInfo> list,
                             IAdapterViewClickListener listener) {
        super(context, list);
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.item_add_new_friend, null);
            holder.authImageView = (ImageView) getViewByID(convertView,
                    R.id.iv_contacts_new_friend_add_auth);
            holder.headImageView = (ImageView) getViewByID(convertView,
                    R.id.iv_contacts_new_friend_add_head);
            holder.followTextView = (TextView) getViewByID(convertView,
                    R.id.tv_contacts_new_friend_add_follow);
            holder.nameTextView = (TextView) getViewByID(convertView,
                    R.id.tv_contacts_new_friend_add_name);
            holder.positionTextView = (TextView) getViewByID(convertView,
                    R.id.tv_contacts_new_friend_add_auth_position);
            holder.signTextView = (TextView) getViewByID(convertView,
                    R.id.tv_contacts_new_friend_add_sign);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // position indexes the adapter's list directly, so it must lie within the list's size.
        UserFriendInfo info = getList().get(position);

        HHSoftImageUtils.loadRoundImage(getContext(),R.drawable.default_img_circle,info.getHeadImg(),holder.headImageView);
        holder.nameTextView.setText(info.getNickName());
        // An empty or null position name hides the label, so no blank gap is left in the row.
        if (TextUtils.isEmpty(info.getPositionName())){
            holder.positionTextView.setVisibility(View.GONE);
        }else {
            holder.positionTextView.setVisibility(View.VISIBLE);
            holder.positionTextView.setText(info.getPositionName());
        }
        holder.signTextView.setText(info.getAuthenticationMessage());
        // A new listener is made on every bind, so the position it reports matches the row now
        // shown and not the one a recycled view first held.
        OnSingleItemClickLintener listener = new OnSingleItemClickLintener(position);
        // Only the string "1" counts as followed; any other value, including null, shows the
        // follow button.
        if ("1".equals(info.getIsFollow())) {
            holder.followTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            holder.followTextView.setText(R.string.follow_attention_yes);
            holder.followTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_gray));
            holder.followTextView.setBackgroundResource(R.drawable.shape_bg_gray_90);
            // Cleared so that a recycled row that earlier showed an unfollowed user does not keep
            // a clickable listener.
            holder.followTextView.setOnClickListener(null);
        } else {
            holder.followTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.follow_plus, 0, 0, 0);
            holder.followTextView.setText(R.string.follow_attention);
            holder.followTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.get_verify_code_text));
            holder.followTextView.setBackgroundResource(R.drawable.shape_bg_white_orange_90);
            holder.followTextView.setOnClickListener(listener);
        }

        // Any value other than "1" or "2", including null, hides the badge; calling equals on the
        // literal keeps a null role from throwing.
        if ("1".equals(info.getAuthRole())) {//数填企业认证角色，1企业认证，2财务认证
            holder.authImageView.setVisibility(View.VISIBLE);
            holder.authImageView.setImageResource(R.drawable.user_auth);
        } else if ("2".equals(info.getAuthRole())) {
            holder.authImageView.setVisibility(View.VISIBLE);
            holder.authImageView.setImageResource(R.drawable.user_auth_finance);
        } else {
            holder.authImageView.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        TextView nameTextView, signTextView, positionTextView, followTextView;
        ImageView headImageView, authImageView;
    }

    /**
     * Click handler bound to one row position; it forwards that position and the tapped view to
     * the adapter's listener field.
     */
    private class OnSingleItemClickLintener implements View.OnClickListener {
        private int position = 0;

        public OnSingleItemClickLintener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.adapterViewClickListener(position, v);
            }
        }
    }
}
