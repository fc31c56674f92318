/*
 * Binds join-request records to rows of the group_item_apply_list layout and reuses views through
 * a tag-held ViewHolder. Each row shows the applicant's avatar, a title formatted from the
 * applicant and group names, and the memo. The deal state decides the buttons. In state "1" refuse
 * and agree are shown, and both forward taps with the row position to the listener supplied by the
 * activity. States "2" to "4" turn the refuse view into a plain status label and hide agree.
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
import com.lorbelix.kuaijiqianxian.model.GroupApplyInfo;

import java.util.List;

class GroupApplyListAdapter extends HHSoftBaseAdapter<GroupApplyInfo> {
    /**
     * Receives every tap on refuse or agree; when it is null, taps are ignored.
     */
    private IAdapterViewClickListener listener;

    public GroupApplyListAdapter(Context context, List<GroupApplyInfo> modelList, IAdapterViewClickListener listener) {
        super(context, modelList);
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A view is inflated only when none is recycled, and the holder stored in its tag saves
        // repeating the view lookups on later binds.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.group_item_apply_list, null);
            holder.headImageView = getViewByID(convertView, R.id.iv_group_apply_head);
            holder.nameTextView = getViewByID(convertView, R.id.tv_group_apply_name);
            holder.memoTextView = getViewByID(convertView, R.id.tv_group_apply_memo);
            holder.refuseTextView = getViewByID(convertView, R.id.tv_group_apply_refuse);
            holder.acceptTextView = getViewByID(convertView, R.id.tv_group_apply_agree);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        GroupApplyInfo information = getList().get(position);
        HHSoftImageUtils.loadRoundImage(getContext(), R.drawable.default_img_round, information.getApplyUserHead(), holder.headImageView);
        // The format string receives the applicant name first and the group name second.
        holder.nameTextView.setText(String.format(getContext().getString(R.string.format_group_apply_title), information.getApplyUserName(), information.getGroupName()));
        holder.memoTextView.setText(information.getApplyMemo());
        // A fresh listener is built on every bind because a recycled row view may now show a
        // different position.
        OnSingleClickListener singleClickListener = new OnSingleClickListener(position);
        /**
         * 1申请中 2已同意 3已拒绝 4已过期
         */

        switch (information.getDealState()) {
            case "1":
                // Text, icon and visibility are all set again because a recycled view may last
                // have been a status label with agree hidden.
                holder.refuseTextView.setText(R.string.refuse);
                holder.refuseTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.group_apply_refuse, 0, 0, 0);
                holder.acceptTextView.setVisibility(View.VISIBLE);
                holder.refuseTextView.setOnClickListener(singleClickListener);
                holder.acceptTextView.setOnClickListener(singleClickListener);
                break;
            case "2":
                holder.refuseTextView.setText(R.string.accepted);
                // Clearing the icon and both listeners leaves a label that cannot be tapped, so a
                // handled request cannot be acted on again.
                holder.refuseTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                holder.acceptTextView.setVisibility(View.GONE);
                holder.refuseTextView.setOnClickListener(null);
                holder.acceptTextView.setOnClickListener(null);
                break;
            case "3":
                holder.refuseTextView.setText(R.string.refused);
                holder.refuseTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                holder.acceptTextView.setVisibility(View.GONE);
                holder.refuseTextView.setOnClickListener(null);
                holder.acceptTextView.setOnClickListener(null);
                break;
            case "4":
                holder.refuseTextView.setText(R.string.expired);
                holder.refuseTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                holder.acceptTextView.setVisibility(View.GONE);
                holder.refuseTextView.setOnClickListener(null);
                holder.acceptTextView.setOnClickListener(null);
                break;
        }

        return convertView;
    }

    /**
     * Holds the five child views found at inflation so that rebinding skips the lookups.
     */
    private class ViewHolder {
        ImageView headImageView;
        TextView nameTextView;
        TextView memoTextView;
        TextView refuseTextView;
        TextView acceptTextView;
    }

    /**
     * One instance serves both buttons in a row, and the receiver tells them apart by the clicked
     * view's ID.
     */
    private class OnSingleClickListener implements View.OnClickListener {
        private int position;

        public OnSingleClickListener(int position) {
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
