/*
 * Binds unread moments notices to list rows. Each row shows the other user's head and nickname,
 * either a fixed praise text or the comment, the time, and an image of the related post. Views are
 * cached per row in a ViewHolder kept as the row tag, and each bind sets every field, because rows
 * are reused.
 */
package com.lorbelix.kuaijiqianxian.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.model.Moments.MomentsUnreadInfo;

import java.util.List;

/**
 * 财税圈未读消息列表：对方头像、昵称、评论内容或点赞、时间，右侧为动态的图片或视频封面
 */
public class MomentsUnreadMessageAdapter extends HHSoftBaseAdapter<MomentsUnreadInfo> {

    public MomentsUnreadMessageAdapter(Context context, List<MomentsUnreadInfo> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.item_moments_unread_message, null);
            holder.headImageView = getViewByID(convertView, R.id.iv_unread_message_head);
            holder.nameTextView = getViewByID(convertView, R.id.tv_unread_message_name);
            holder.contentTextView = getViewByID(convertView, R.id.tv_unread_message_content);
            holder.timeTextView = getViewByID(convertView, R.id.tv_unread_message_time);
            holder.imageView = getViewByID(convertView, R.id.iv_unread_message_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MomentsUnreadInfo info = getList().get(position);
        HHSoftImageUtils.loadRoundImage(getContext(), R.drawable.default_user_head, info.getFriendHeadImg(), holder.headImageView);
        holder.nameTextView.setText(info.getNickName());
        // 1点赞，其余为评论
        if ("1".equals(info.getNoReadType())) {
            holder.contentTextView.setText(R.string.moments_unread_praise);
        } else {
            holder.contentTextView.setText(info.getComment());
        }
        holder.timeTextView.setText(info.getPublishTime());
        // 动态有图片时显示第一张，只有视频时显示视频封面
        String image = TextUtils.isEmpty(info.getThumbImg()) ? info.getVideoCover() : info.getThumbImg();
        if (TextUtils.isEmpty(image)) {
            holder.imageView.setVisibility(View.GONE);
        } else {
            // The view is made VISIBLE again on each bind, because a reused row may have hidden
            // it.
            holder.imageView.setVisibility(View.VISIBLE);
            HHSoftImageUtils.loadImage(getContext(), R.drawable.default_img_1_1, image, holder.imageView);
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView headImageView;
        TextView nameTextView;
        TextView contentTextView;
        TextView timeTextView;
        ImageView imageView;
    }
}
