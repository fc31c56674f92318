/*
 * Binds friend-request rows, each with an avatar, a role badge, a name, a remark and accept/refuse
 * buttons whose look and clickability depend on the request's dealState. Only pending requests get
 * a per-row listener. That listener forwards the row position and the clicked view to the
 * IAdapterViewClickListener, which tells accept from refuse by the view. Rows are recycled through
 * a ViewHolder stored as the view's tag.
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
import com.lorbelix.kuaijiqianxian.model.ContactsNewFriendInfo;

import java.util.List;

public class ContactsNewFriendsAdapter extends HHSoftBaseAdapter<ContactsNewFriendInfo> {
    private IAdapterViewClickListener listener;

    /**
     * The list parameter is a raw List, but getView reads each element as a ContactsNewFriendInfo,
     * so other element types would fail with a cast error at bind time.
     */
    public ContactsNewFriendsAdapter(Context context, List list, IAdapterViewClickListener listener) {
        super(context, list);
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.item_new_friends, null);
            viewHolder.headImageView = (ImageView) getViewByID(convertView, R.id.iv_new_friend_head);
            viewHolder.authImageView = (ImageView) getViewByID(convertView, R.id.iv_new_friend_auth);
            viewHolder.nameTextView = (TextView) getViewByID(convertView, R.id.tv_new_friend_name);
            viewHolder.remarkTextView = (TextView) getViewByID(convertView, R.id.tv_new_friend_remark);
            viewHolder.acceptTextView = (TextView) getViewByID(convertView, R.id.tv_new_friend_accept);
            viewHolder.refuseTextView = (TextView) getViewByID(convertView, R.id.tv_new_friend_refuse);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ContactsNewFriendInfo info = getList().get(position);
        // A missing or failed avatar URL falls back to the default user head drawable.
        HHSoftImageUtils.loadRoundImage(getContext(), R.drawable.default_user_head, info.getUserHeadImg(), viewHolder.headImageView);

        // Role "1" and role "2" get different badges. Any other value, including null, hides the
        // badge.
        if ("1".equals(info.getAuthRole())) {
            viewHolder.authImageView.setVisibility(View.VISIBLE);
            viewHolder.authImageView.setImageResource(R.drawable.user_auth);
        } else if ("2".equals(info.getAuthRole())) {
            viewHolder.authImageView.setVisibility(View.VISIBLE);
            viewHolder.authImageView.setImageResource(R.drawable.user_auth_finance);
        } else {
            viewHolder.authImageView.setVisibility(View.GONE);
        }
        // "1" marks an ignored request and "2" an added one, and both are final states. Any other
        // value, including null, is treated as pending.
        String dealState = info.getDealState();
        if ("1".equals(dealState)) {
            viewHolder.acceptTextView.setText(R.string.have_ignore);
            viewHolder.acceptTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_gray));
            viewHolder.acceptTextView.setBackgroundResource(R.drawable.shape_bg_gray_90);
            // The click listener is cleared because a recycled row may still carry the listener of
            // a pending request from another position.
            viewHolder.acceptTextView.setOnClickListener(null);
            viewHolder.refuseTextView.setVisibility(View.GONE);
        } else if ("2".equals(dealState)) {
            viewHolder.acceptTextView.setText(R.string.have_add);
            viewHolder.acceptTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_gray));
            viewHolder.acceptTextView.setBackgroundResource(R.drawable.shape_bg_gray_90);
            viewHolder.acceptTextView.setOnClickListener(null);
            viewHolder.refuseTextView.setVisibility(View.GONE);
        } else {
            viewHolder.acceptTextView.setText(R.string.accept_friend);
            viewHolder.acceptTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.get_verify_code_text));
            viewHolder.acceptTextView.setBackgroundResource(R.drawable.shape_bg_white_orange_90);
            viewHolder.refuseTextView.setVisibility(View.VISIBLE);
            // A new listener is created on each bind so that it captures this row's current
            // position, and accept and refuse share it.
            OnSingleClickListener listener = new OnSingleClickListener(position);
            viewHolder.acceptTextView.setOnClickListener(listener);
            viewHolder.refuseTextView.setOnClickListener(listener);
        }

        viewHolder.nameTextView.setText(info.getUserNickName());
        // TextUtils.isEmpty covers both null and "", and in either case the app name is shown in
        // place of a remark.
        viewHolder.remarkTextView.setText(TextUtils.isEmpty(info.getRemark()) ? getContext().getString(R.string.app_name) : info.getRemark());
        return convertView;
    }

    public class ViewHolder {
        ImageView headImageView;
        ImageView authImageView;
        TextView nameTextView;
        TextView remarkTextView;
        TextView acceptTextView;
        TextView refuseTextView;
    }

    /**
     * Holds only the row position. The clicked view is passed through unchanged, so the callback
     * can check whether accept or refuse was pressed.
     */
    public class OnSingleClickListener implements View.OnClickListener {
        private int position;

        public OnSingleClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // With no callback supplied, clicks are ignored.
            if (listener != null) {
                listener.adapterViewClickListener(position, view);
            }
        }
    }
}
