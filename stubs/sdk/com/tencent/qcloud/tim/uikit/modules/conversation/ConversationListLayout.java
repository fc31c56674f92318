// Stand-in for Tencent TUIKit (not served here), working over the IM stand-in: the conversation list view.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.tencent.qcloud.tim.uikit.base.ConversationManagerKit;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

/**
 * 会话列表；显示时（及收到新消息、置顶变化时）重新加载
 */
public class ConversationListLayout extends FrameLayout {
    private final ListView listView;
    private ConversationListAdapter adapter;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    /**
     * 点击会话
     */
    public interface OnItemClickListener {

        /** 点击会话 */
        void onItemClick(View view, int position, ConversationInfo conversationInfo);
    }

    /**
     * 长按会话
     */
    public interface OnItemLongClickListener {

        /** 长按会话 */
        void OnItemLongClick(View view, int position, ConversationInfo conversationInfo);
    }

    public ConversationListLayout(Context context) {
        super(context);
        listView = new ListView(context);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(view, position, adapter.getItem(position));
            }
        });
        listView.setOnItemLongClickListener((parent, view, position, id) -> {
            if (onItemLongClickListener != null) {
                onItemLongClickListener.OnItemLongClick(view, position, adapter.getItem(position));
            }
            return true;
        });
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** 设置适配器 */
    public void setAdapter(ConversationListAdapter adapter) {
        this.adapter = adapter;
        listView.setAdapter(adapter);
    }

    /** 适配器，未设置为 null */
    public ConversationListAdapter getAdapter() {
        return adapter;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ConversationManagerKit.getInstance().addConversationList(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ConversationManagerKit.getInstance().removeConversationList(this);
    }

    /** 回到这个界面时（如从聊天返回）刷新未读数和最后一条消息 */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {
            ConversationManagerKit.getInstance().refresh();
        }
    }
}
