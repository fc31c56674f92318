/*
 * Lists FriendInfo contacts from an index-letter list so group members can be picked. Each row
 * shows an optional letter header, a round avatar, an authentication badge, a display name and a
 * check image. The base index adapter's isShowNextType decides where a letter header appears. Taps
 * on the check image go to the listener with the row position, and the role label is always hidden
 * in this list.
 */
package com.lorbelix.kuaijiqianxian.adapter;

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
import com.lorbelix.kuaijiqianxian.imp.IAdapterViewClickListener;
import com.lorbelix.kuaijiqianxian.model.FriendInfo;

import java.util.List;

public class GroupMemberAddAdapter extends BaseIndexAdapter {
	/**
	 * May be null; the click lambda checks it before forwarding.
	 */
	private IAdapterViewClickListener listener;

	/**
	 * The list is typed as Indexables, but getView casts each item to FriendInfo, so every entry
	 * must be a FriendInfo.
	 */
	public GroupMemberAddAdapter(Context context, List<Indexables> list, IAdapterViewClickListener listener) {
		super(context, list);
		this.listener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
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
		FriendInfo info = (FriendInfo) getList().get(position);
		// The letter header is shown only where isShowNextType returns true; the spell text is
		// still set on hidden headers.
		if (isShowNextType(position)) {
			holder.initialLetterTextView.setVisibility(View.VISIBLE);
		} else {
			holder.initialLetterTextView.setVisibility(View.GONE);
		}
		holder.initialLetterTextView.setText(info.getSpell());

		HHSoftImageUtils.loadRoundImage(getContext(), R.drawable.default_img_1_1, info.getHeadImg(), holder.headImageView);
		// "1" and "2" pick different badge images; any other value hides the badge.
		if ("1".equals(info.getAuthRole())) {
			holder.authImageView.setVisibility(View.VISIBLE);
			holder.authImageView.setImageResource(R.drawable.auth_company);
		} else if ("2".equals(info.getAuthRole())) {
			holder.authImageView.setVisibility(View.VISIBLE);
			holder.authImageView.setImageResource(R.drawable.auth_not_company);
		} else {
			holder.authImageView.setVisibility(View.GONE);
		}
		// A non-empty remark replaces the nickname as the name shown.
		holder.nameTextView.setText(TextUtils.isEmpty(info.getRemarks()) ? info.getNickName() : info.getRemarks());
		holder.roleTextView.setVisibility(View.GONE);
		// The lambda captures this call's position, so a reused row reports the row it currently
		// shows.
		holder.checkImageView.setOnClickListener(v -> {
			if (listener != null) {
				listener.adapterViewClickListener(position, v);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		TextView initialLetterTextView;
		TextView nameTextView, roleTextView;
		ImageView headImageView, authImageView,checkImageView;
	}
}
