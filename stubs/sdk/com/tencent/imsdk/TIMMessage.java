// Stand-in for the Tencent IM SDK (a cloud service with native code that can't be had here): a message.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息：发送前由调用方 addElement；发送后发送方和每个接收方各有一份（已读状态各自保存）
 */
public class TIMMessage {
    /** 元素，各份共用 */
    final List<TIMElem> elems;
    String msgId;
    long seq;
    String sender;
    TIMConversation conversation;
    boolean read;
    /** 是否已交给消息监听 */
    boolean delivered;

    public TIMMessage() {
        elems = new ArrayList<>();
    }

    /** 给接收方的一份 */
    TIMMessage(TIMMessage src, TIMConversation conversation) {
        this.elems = src.elems;
        this.msgId = src.msgId;
        this.seq = src.seq;
        this.sender = src.sender;
        this.conversation = conversation;
    }

    /**
     * 添加元素
     * @return 0 成功，1 元素为空
     */
    public int addElement(TIMElem elem) {
        if (elem == null) {
            return 1;
        }
        elems.add(elem);
        return 0;
    }

    /** 第 i 个元素，越界为 null */
    public TIMElem getElement(int i) {
        return i >= 0 && i < elems.size() ? elems.get(i) : null;
    }

    /** 元素个数 */
    public int getElementCount() {
        return elems.size();
    }

    /** 所在会话，发送前为 null */
    public TIMConversation getConversation() {
        return conversation;
    }

    /** 是否自己发的 */
    public boolean isSelf() {
        return sender == null || conversation == null || sender.equals(conversation.owner);
    }

    /** 发送者，发送前为当前登录用户 */
    public String getSender() {
        return sender != null ? sender : IMStore.loginUser;
    }

    /** 发送者昵称 */
    public String getSenderNickname() {
        String id = getSender();
        return id == null ? "" : IMStore.user(id).nick;
    }

    /** 获取发送者资料：资料在本地（进程内的数据），像真实 SDK 一样立即回调 */
    public void getSenderProfile(TIMValueCallBack<TIMUserProfile> cb) {
        String id = getSender();
        if (id == null) {
            IMStore.fail(cb, IMStore.ERR_NOT_LOGIN, "未登录");
            return;
        }
        IMStore.ok(cb, IMStore.profile(id));
    }

    /** 是否已读（自己发的总是已读） */
    public boolean isRead() {
        return read || isSelf();
    }

    /**
     * 从本地删除这条消息
     * @return 是否删除了
     */
    public boolean remove() {
        return conversation != null && conversation.messages.remove(this);
    }
}
