/*
 * Lists blocked users, showing each one's round avatar with a default head image and their
 * nickname. Each row has a remove button that passes the row's position and the button to the
 * listener, which handles the actual removal. Row views are recycled through a ViewHolder.
 */
package com.lorbelix.kuaijiqianxian.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.imp.IAdapterViewClickListener;
import com.lorbelix.kuaijiqianxian.model.UserInfo;

import java.util.List;

public class BlackListAdapter extends HHSoftBaseAdapter<UserInfo> {

    /**
     * May be null, in which case remove taps do nothing.
     */
    private IAdapterViewClickListener listener;

    public BlackListAdapter(Context context, List<UserInfo> list, IAdapterViewClickListener listener) {
        super(context, list);
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_black_list, null);
            holder = new ViewHolder();
            holder.headImageView = (ImageView) convertView.findViewById(R.id.iv_black_list_item_head_img);
            holder.nameTextView = (TextView) convertView.findViewById(R.id.tv_black_list_item_nick_name);
            holder.removeTextView = (TextView) convertView.findViewById(R.id.tv_black_list_item_remove);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Declared final for the anonymous listener below, although the listener only uses
        // position and the holder.
        final UserInfo userInfo = getList().get(position);
        //设置数据
        HHSoftImageUtils.loadRoundImage(getContext(), R.drawable.default_user_head, userInfo.getHeadImg(), holder.headImageView);
        holder.nameTextView.setText(userInfo.getNickName());
        // The anonymous class needs an effectively final reference, and holder is assigned in two
        // branches.
        ViewHolder finalHolder = holder;
        // A new listener is set each time the row is bound, so recycled rows report their current
        // position.
        holder.removeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.adapterViewClickListener(position, finalHolder.removeTextView);
                }
            }
        });
        return convertView;
    }

    private class ViewHolder {
        ImageView headImageView;
        TextView nameTextView;
        TextView removeTextView;
    }
}
