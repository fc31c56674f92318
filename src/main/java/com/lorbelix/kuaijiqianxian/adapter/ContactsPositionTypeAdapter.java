/*
 * Shows a list of position names as tag-style items and marks the ones whose isCheaked flag is set
 * with orange text and an orange background. The selection state lives on each PositionInfo and is
 * only read here, so a changed flag shows on the next bind. Rows are recycled through a
 * single-field ViewHolder.
 */
package com.lorbelix.kuaijiqianxian.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.model.PositionInfo;

import java.util.List;

public class ContactsPositionTypeAdapter extends HHSoftBaseAdapter<PositionInfo> {
    public ContactsPositionTypeAdapter(Context context, List<PositionInfo> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.contacts_new_friend_add_position_type, null);
            holder.positionTypeTextView = (TextView) getViewByID(convertView, R.id.tv_contacts_new_friend_position_add_type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The item is looked up at bind time, so the flag shown always matches the list's current
        // contents.
        PositionInfo info = getList().get(position);
        holder.positionTypeTextView.setText(info.getPositionName());
        // Both branches set the text colour and the background, because a recycled view may still
        // show the previous item's selected or unselected style.
        if (info.isCheaked()) {
            holder.positionTypeTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.orange_end));
            holder.positionTypeTextView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_bg_orange_90));
        } else {
            holder.positionTypeTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_heavy_black));
            holder.positionTypeTextView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_bg_gray_90));
        }
        return convertView;
    }

    private class ViewHolder {
        TextView positionTypeTextView;
    }
}
