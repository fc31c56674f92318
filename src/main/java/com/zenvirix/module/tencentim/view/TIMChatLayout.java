/*
 * Vertical chat screen built in code from four IM UI-kit views: title bar, notice bar, a message
 * list that takes the remaining height, and the input bar. After construction, initDefault wires
 * sending and paging, then setChatInfo binds the conversation, registers a global new-message
 * listener, loads the newest page and refreshes group data. Incoming messages for this
 * conversation are appended and marked read, and each successful read mark reposts the unread
 * total through TIMUtils. The listener is removed by exitChat or on detach. The group name and
 * pending join requests are queried again whenever the window becomes visible.
 */
package com.zenvirix.module.tencentim.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftCallBack;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.module.tencentim.TIMUtils;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupPendencyGetParam;
import com.tencent.imsdk.ext.group.TIMGroupPendencyItem;
import com.tencent.imsdk.ext.group.TIMGroupPendencyListGetSucc;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.notice.NoticeLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天界面：标题栏、通知条（群的入群申请）、消息列表、输入栏
 */
public class TIMChatLayout extends LinearLayout {
    /** 每次加载的消息条数 */
    private static final int PAGE_SIZE = 20;

    private final TitleBarLayout titleBar;
    private final NoticeLayout noticeLayout;
    private final MessageLayout messageLayout;
    private final InputLayout inputLayout;

    /**
     * Null until setChatInfo is called, which is why onWindowVisibilityChanged checks it before
     * refreshing group data.
     */
    private ChatInfo chatInfo;
    /**
     * Obtained in setChatInfo. loadChatMessages and sendMessage use it without a null check, so
     * they require setChatInfo first.
     */
    private TIMConversation conversation;
    private HHSoftCallBack<Object> groupNameChangedListener;

    /**
     * Kept in a field so that exactly this instance can be unregistered in exitChat and
     * onDetachedFromWindow.
     */
    private final TIMMessageListener messageListener = this::onNewMessages;
    /** 设为已读后更新未读总数 */
    private final TIMCallBack unreadCallBack = new TIMCallBack() {
        @Override
        public void onError(int code, String desc) {
        }

        @Override
        public void onSuccess() {
            TIMUtils.postUnreadCount();
        }
    };

    public TIMChatLayout(Context context) {
        this(context, null);
    }

    public TIMChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleBar = new TitleBarLayout(context);
        addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        noticeLayout = new NoticeLayout(context);
        addView(noticeLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        messageLayout = new MessageLayout(context);
        // Height 0 with weight 1 makes the message list fill whatever space the title, notice and
        // input bars leave.
        addView(messageLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        inputLayout = new InputLayout(context);
        addView(inputLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** 标题栏 */
    public TitleBarLayout getTitleBar() {
        return titleBar;
    }

    /** 通知条 */
    public NoticeLayout getNotiveLayout() {
        return noticeLayout;
    }

    /** 消息列表 */
    public MessageLayout getMessageLayout() {
        return messageLayout;
    }

    /** 输入栏 */
    public InputLayout getInputLayout() {
        return inputLayout;
    }

    /** 默认设置：输入栏发送消息，消息列表顶部加载更早的消息 */
    public void initDefault() {
        inputLayout.setMessageHandler(msg -> sendMessage(msg, false));
        // Paging is anchored on the oldest message shown, so each load fetches up to PAGE_SIZE
        // messages before it.
        messageLayout.setOnLoadMoreHandler(() -> loadChatMessages(messageLayout.getFirstMessage()));
    }

    /** 群名称改变时回调新名称 */
    public void setGroupNameChangedListener(HHSoftCallBack<Object> listener) {
        this.groupNameChangedListener = listener;
    }

    /** 设置聊天对象，加载最新消息并开始接收新消息 */
    public void setChatInfo(ChatInfo chatInfo) {
        this.chatInfo = chatInfo;
        titleBar.setTitle(chatInfo.getChatName());
        conversation = TIMManager.getInstance().getConversation(chatInfo.getType(), chatInfo.getId());
        // The listener is registered on the global manager, so it receives messages from every
        // conversation. onNewMessages filters them.
        TIMManager.getInstance().addMessageListener(messageListener);
        loadChatMessages(null);
        refreshGroupInfo();
    }

    /**
     * 加载消息
     * @param lastMessage 为 null 时加载最新一页（替换列表并设为已读），否则加载它之前的一页
     */
    public void loadChatMessages(MessageInfo lastMessage) {
        // The anchor's underlying SDK message. A null anchor asks the SDK for the newest page.
        TIMMessage last = lastMessage == null ? null : lastMessage.getTIMMessage();
        conversation.getMessage(PAGE_SIZE, last, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                HHSoftTipUtils.getInstance().showToast(getContext(), desc);
            }

            @Override
            public void onSuccess(List<TIMMessage> timMessages) {
                // 返回的是新的在前
                List<MessageInfo> list = new ArrayList<>();
                // Reversed so the list runs oldest to newest. For example, a result [m3, m2, m1]
                // becomes [m1, m2, m3].
                for (int i = timMessages.size() - 1; i >= 0; i--) {
                    list.add(new MessageInfo(timMessages.get(i)));
                }
                if (lastMessage == null) {
                    messageLayout.setMessages(list);
                    // Only the first page marks the conversation read. Paging back to older
                    // messages does not change read state.
                    conversation.setReadMessage(null, unreadCallBack);
                } else {
                    messageLayout.addOlderMessages(list);
                }
            }
        });
    }

    /**
     * 发送消息，成功后显示在列表最后
     * @param retry 是否重发（发送失败的消息不进列表，重发和第一次发送一样）
     */
    public void sendMessage(MessageInfo info, boolean retry) {
        conversation.sendMessage(info.getTIMMessage(), new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                HHSoftTipUtils.getInstance().showToast(getContext(), desc);
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                messageLayout.addMessage(info);
            }
        });
    }

    /** 退出聊天：不再接收新消息 */
    public void exitChat() {
        TIMManager.getInstance().removeMessageListener(messageListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach stops the global manager from calling into a layout that is off
        // screen, even if exitChat was never called.
        TIMManager.getInstance().removeMessageListener(messageListener);
    }

    /** 回到聊天界面时（如从群设置返回）更新群名称和入群申请 */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE && chatInfo != null) {
            refreshGroupInfo();
        }
    }

    /** 新消息：当前会话的显示出来并设为已读 */
    private boolean onNewMessages(List<TIMMessage> msgs) {
        // last keeps the final matching message of the batch, so one read mark is issued per batch
        // rather than per message.
        TIMMessage last = null;
        for (TIMMessage msg : msgs) {
            TIMConversation c = msg.getConversation();
            // Both the conversation type and the peer id must match the current chat. Messages
            // from any other conversation are skipped.
            if (chatInfo != null && c.getType() == chatInfo.getType() && chatInfo.getId().equals(c.getPeer())) {
                messageLayout.addMessage(new MessageInfo(msg));
                last = msg;
            }
        }
        if (last != null) {
            conversation.setReadMessage(last, unreadCallBack);
        }
        // Returning false leaves the messages unconsumed, so other registered listeners still
        // receive them.
        return false;
    }

    /** 群聊：取群名称（变了就回调），有别人的入群申请时显示通知条 */
    private void refreshGroupInfo() {
        // Only group chats have a name to sync and join requests to show.
        if (chatInfo.getType() != TIMConversationType.Group) {
            return;
        }
        List<String> groupIds = new ArrayList<>();
        groupIds.add(chatInfo.getId());
        TIMGroupManager.getInstance().getGroupInfo(groupIds, new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMGroupDetailInfo> infos) {
                if (infos.isEmpty()) {
                    return;
                }
                String groupName = infos.get(0).getGroupName();
                // Empty names and unchanged names are ignored, so the title update and the
                // listener run only on an actual rename.
                if (!TextUtils.isEmpty(groupName) && !groupName.equals(chatInfo.getChatName())) {
                    chatInfo.setChatName(groupName);
                    titleBar.setTitle(groupName);
                    if (groupNameChangedListener != null) {
                        groupNameChangedListener.callBack(groupName);
                    }
                }
            }
        });
        // The pendency list is requested with default parameters and can cover other groups, so it
        // is filtered by this group's id below.
        TIMGroupManager.getInstance().getGroupPendencyList(new TIMGroupPendencyGetParam(), new TIMValueCallBack<TIMGroupPendencyListGetSucc>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(TIMGroupPendencyListGetSucc succ) {
                String loginUser = TIMManager.getInstance().getLoginUser();
                boolean hasApply = false;
                for (TIMGroupPendencyItem item : succ.getPendencies()) {
                    // Requests sent by the logged-in user are skipped, so only other people's
                    // applications turn the notice on.
                    if (chatInfo.getId().equals(item.getGroupId()) && !item.getFromUser().equals(loginUser)) {
                        hasApply = true;
                    }
                }
                // The text is set when any request matches. Otherwise null is passed.
                noticeLayout.setContent(hasApply ? "有入群申请，点击查看" : null);
            }
        });
    }
}
