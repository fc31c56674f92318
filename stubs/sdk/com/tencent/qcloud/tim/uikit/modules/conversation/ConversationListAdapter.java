// Stand-in for Tencent TUIKit (not served here), working over the IM stand-in: the rows of the conversation list.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.interfaces.IConversationProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话列表适配器：标题、最后一条消息、未读数，置顶的底色不同
 */
public class ConversationListAdapter extends BaseAdapter {
    private final List<ConversationInfo> data = new ArrayList<>();

    /** 换数据 */
    public void setDataProvider(IConversationProvider provider) {
        data.clear();
        data.addAll(provider.getDataSource());
        notifyDataSetChanged();
    }

    /** 移除一项 */
    public void removeItem(int position) {
        data.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public ConversationInfo getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rows here carry only the title, the last message text and the unread badge, while TUIKit's
     * own conversation rows also show an avatar and the time of the last message.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            float density = parent.getResources().getDisplayMetrics().density;
            int padding = (int) (12 * density);
            holder = new ViewHolder();
            LinearLayout rowLayout = new LinearLayout(parent.getContext());
            rowLayout.setGravity(Gravity.CENTER_VERTICAL);
            rowLayout.setPadding(padding, padding, padding, padding);
            LinearLayout textLayout = new LinearLayout(parent.getContext());
            textLayout.setOrientation(LinearLayout.VERTICAL);
            holder.titleTextView = new TextView(parent.getContext());
            holder.titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            holder.titleTextView.setTextColor(Color.BLACK);
            holder.titleTextView.setSingleLine(true);
            textLayout.addView(holder.titleTextView);
            holder.messageTextView = new TextView(parent.getContext());
            holder.messageTextView.setTextColor(Color.GRAY);
            holder.messageTextView.setSingleLine(true);
            holder.messageTextView.setEllipsize(TextUtils.TruncateAt.END);
            textLayout.addView(holder.messageTextView);
            rowLayout.addView(textLayout, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            holder.unreadTextView = new TextView(parent.getContext());
            holder.unreadTextView.setTextColor(Color.WHITE);
            holder.unreadTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            holder.unreadTextView.setGravity(Gravity.CENTER);
            holder.unreadTextView.setMinWidth((int) (20 * density));
            holder.unreadTextView.setPadding((int) (5 * density), (int) (1 * density), (int) (5 * density), (int) (1 * density));
            GradientDrawable badge = new GradientDrawable();
            badge.setColor(Color.RED);
            badge.setCornerRadius(10 * density);
            holder.unreadTextView.setBackground(badge);
            rowLayout.addView(holder.unreadTextView);
            convertView = rowLayout;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ConversationInfo info = getItem(position);
        convertView.setBackgroundColor(info.isTop() ? Color.parseColor("#F2F2F2") : Color.WHITE);
        holder.titleTextView.setText(info.getTitle());
        holder.messageTextView.setText(info.getLastMessageText());
        if (info.getUnRead() > 0) {
            holder.unreadTextView.setText(info.getUnRead() > 99 ? "99+" : String.valueOf(info.getUnRead()));
            holder.unreadTextView.setVisibility(View.VISIBLE);
        } else {
            holder.unreadTextView.setVisibility(View.GONE);
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView titleTextView;
        TextView messageTextView;
        TextView unreadTextView;
    }
}
