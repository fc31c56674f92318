// Stand-in for Tencent TUIKit (not served here), working over the IM stand-in: the message list of a chat.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.IOnCustomMessageDrawListener;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表：顶部一行“查看更早的消息”，之后按时间顺序的消息（自己的靠右）。
 * 点击事件里的位置按列表算，含顶部那一行，所以第 i 条消息的位置是 i + 1。
 */
public class MessageLayout extends FrameLayout {
    private static final int MENU_COPY = 1;
    private static final int MENU_DELETE = 2;

    private final ListView listView;
    private final List<MessageInfo> messages = new ArrayList<>();
    private final MessageAdapter adapter = new MessageAdapter();
    private OnItemClickListener onItemClickListener;
    private IOnCustomMessageDrawListener onCustomMessageDrawListener;
    private OnLoadMoreHandler onLoadMoreHandler;

    /**
     * 消息条目的事件
     */
    public interface OnItemClickListener {

        /** 长按消息内容 */
        void onMessageLongClick(View view, int position, MessageInfo messageInfo);

        /** 点击发送者头像 */
        void onUserIconClick(View view, int position, MessageInfo messageInfo);
    }

    /**
     * 加载更早的消息
     */
    public interface OnLoadMoreHandler {

        /** 加载更早的消息 */
        void loadMore();
    }

    /**
     * A ListView with a header row that must be tapped takes the place of TUIKit's RecyclerView,
     * which loads older messages when the list is pulled down at the top.
     */
    public MessageLayout(Context context) {
        super(context);
        setBackgroundColor(Color.parseColor("#EEEEEE"));
        listView = new ListView(context);
        listView.setDivider(null);
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        TextView loadMoreView = new TextView(context);
        loadMoreView.setText("查看更早的消息");
        loadMoreView.setTextColor(Color.GRAY);
        loadMoreView.setGravity(Gravity.CENTER);
        loadMoreView.setPadding(0, dp(8), 0, dp(8));
        loadMoreView.setOnClickListener(v -> {
            if (onLoadMoreHandler != null) {
                onLoadMoreHandler.loadMore();
            }
        });
        listView.addHeaderView(loadMoreView, null, false);
        listView.setAdapter(adapter);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** 条目事件 */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /** 自定义消息的绘制 */
    public void setOnCustomMessageDrawListener(IOnCustomMessageDrawListener listener) {
        this.onCustomMessageDrawListener = listener;
        adapter.notifyDataSetChanged();
    }

    /** 点击“查看更早的消息” */
    public void setOnLoadMoreHandler(OnLoadMoreHandler handler) {
        this.onLoadMoreHandler = handler;
    }

    /** 换成这些消息（按时间顺序）并滚到最后 */
    public void setMessages(List<MessageInfo> list) {
        messages.clear();
        messages.addAll(list);
        adapter.notifyDataSetChanged();
        listView.setSelection(listView.getCount() - 1);
    }

    /** 在前面加入更早的消息（按时间顺序） */
    public void addOlderMessages(List<MessageInfo> list) {
        messages.addAll(0, list);
        adapter.notifyDataSetChanged();
        listView.setSelection(list.size());
    }

    /** 在最后加入一条消息并滚到最后 */
    public void addMessage(MessageInfo info) {
        messages.add(info);
        adapter.notifyDataSetChanged();
        listView.setSelection(listView.getCount() - 1);
    }

    /** 最早的一条消息，没有为 null */
    public MessageInfo getFirstMessage() {
        return messages.isEmpty() ? null : messages.get(0);
    }

    /**
     * 消息的操作菜单：文本可复制，都可删除（从本地删除）
     * @param index 消息的序号（不含顶部那一行）
     */
    public void showItemPopMenu(int index, MessageInfo messageInfo, View view) {
        // The menu offers only copy and a local delete; TUIKit's menu also lets the sender revoke
        // their own recent message.
        String text = textOf(messageInfo.getTIMMessage());
        PopupMenu menu = new PopupMenu(getContext(), view);
        if (text != null) {
            menu.getMenu().add(0, MENU_COPY, 0, "复制");
        }
        menu.getMenu().add(0, MENU_DELETE, 1, "删除");
        menu.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == MENU_COPY) {
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("message", text));
            } else {
                messageInfo.getTIMMessage().remove();
                messages.remove(index);
                adapter.notifyDataSetChanged();
            }
            return true;
        });
        menu.show();
    }

    /** 文本消息的文字，不是文本为 null */
    private static String textOf(TIMMessage message) {
        TIMElem elem = message.getElement(0);
        return elem instanceof TIMTextElem ? ((TIMTextElem) elem).getText() : null;
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    /**
     * 自定义消息的容器
     */
    private static class ContentLayout extends LinearLayout implements ICustomMessageViewGroup {

        ContentLayout(Context context) {
            super(context);
            setOrientation(VERTICAL);
        }

        @Override
        public void addMessageContentView(View view) {
            addView(view);
        }
    }

    /**
     * 一行：发送者（当头像）和消息内容
     */
    private static class ViewHolder {
        LinearLayout rowLayout;
        TextView iconTextView;
        ContentLayout contentLayout;
    }

    private class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public MessageInfo getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int index, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                holder.rowLayout = new LinearLayout(getContext());
                holder.rowLayout.setPadding(dp(10), dp(6), dp(10), dp(6));
                holder.iconTextView = new TextView(getContext());
                holder.iconTextView.setBackgroundColor(Color.parseColor("#5B8FF9"));
                holder.iconTextView.setTextColor(Color.WHITE);
                holder.iconTextView.setGravity(Gravity.CENTER);
                holder.iconTextView.setSingleLine(true);
                holder.iconTextView.setPadding(dp(6), dp(6), dp(6), dp(6));
                holder.contentLayout = new ContentLayout(getContext());
                holder.contentLayout.setBackgroundColor(Color.WHITE);
                holder.contentLayout.setPadding(dp(10), dp(8), dp(10), dp(8));
                convertView = holder.rowLayout;
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            MessageInfo info = getItem(index);
            TIMMessage message = info.getTIMMessage();
            int position = index + listView.getHeaderViewsCount();

            // The sender's nickname, or else their id, is shown as text, where TUIKit draws an
            // avatar image.
            String nickname = message.getSenderNickname();
            holder.iconTextView.setText(nickname == null || nickname.isEmpty() ? info.getFromUser() : nickname);
            holder.iconTextView.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onUserIconClick(v, position, info);
                }
            });

            holder.contentLayout.removeAllViews();
            TIMElem elem = message.getElement(0);
            if (elem != null && elem.getType() == TIMElemType.Custom && onCustomMessageDrawListener != null) {
                onCustomMessageDrawListener.onDraw(holder.contentLayout, info);
            } else {
                TextView textView = new TextView(getContext());
                textView.setTextColor(Color.BLACK);
                String text = textOf(message);
                textView.setText(text != null ? text : "[自定义消息]");
                holder.contentLayout.addView(textView);
            }
            holder.contentLayout.setOnLongClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onMessageLongClick(v, position, info);
                }
                return true;
            });

            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(dp(48), LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            contentParams.setMargins(dp(8), 0, dp(8), 0);
            holder.rowLayout.removeAllViews();
            if (info.isSelf()) {
                holder.rowLayout.setGravity(Gravity.END);
                holder.rowLayout.addView(holder.contentLayout, contentParams);
                holder.rowLayout.addView(holder.iconTextView, iconParams);
            } else {
                holder.rowLayout.setGravity(Gravity.START);
                holder.rowLayout.addView(holder.iconTextView, iconParams);
                holder.rowLayout.addView(holder.contentLayout, contentParams);
            }
            return convertView;
        }
    }
}
