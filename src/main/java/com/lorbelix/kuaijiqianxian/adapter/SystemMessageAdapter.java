/*
 * Fills system_message_item rows with a read or unread icon, title, time and content for each
 * MessageInfo. It reuses recycled rows through a holder kept in the view's tag.
 */
package com.lorbelix.kuaijiqianxian.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.model.MessageInfo;

import java.util.List;

public class SystemMessageAdapter extends HHSoftBaseAdapter<MessageInfo> {

    /**
     * Accepts a raw List, but getView casts each element to MessageInfo, so any other element type
     * throws ClassCastException.
     */
    public SystemMessageAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        if (null == view) {
            view = View.inflate(getContext(), R.layout.system_message_item, null);
            holder = new ViewHolder();
            holder.isReadImageView = (ImageView) getViewByID(view, R.id.iv_system_message_is_read_img);
            holder.titleTextView = (TextView) getViewByID(view, R.id.tv_system_message_title);
            holder.timeTextView = (TextView) getViewByID(view, R.id.tv_system_message_time);
            holder.contentTextView = (TextView) view.findViewById(R.id.tv_system_message_content);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        MessageInfo list = (MessageInfo) getList().get(position);
        // Only an isRead of exactly "0" shows the unread icon; null or any other value shows the
        // read icon.
        if ("0".equals(list.getIsRead())) {
            holder.isReadImageView.setImageResource(R.drawable.system_message_unread);
        } else {
            holder.isReadImageView.setImageResource(R.drawable.system_message_have_read);
        }
        holder.titleTextView.setText(list.getTitle());
        holder.timeTextView.setText(list.getAddTime());
        holder.contentTextView.setText(list.getContent());
        return view;
    }

    /**
     * Holds the four child views looked up once per inflated row.
     */
    private class ViewHolder {
        ImageView isReadImageView;
        TextView titleTextView;
        TextView timeTextView;
        TextView contentTextView;
    }
}
