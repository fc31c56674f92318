// Stand-in for Tencent TUIKit (not served here), working over the IM stand-in: what a chat page is opened with.
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import com.tencent.imsdk.TIMConversationType;

import java.io.Serializable;

/**
 * 聊天对象：会话类型、对方用户id或群id、聊天名称（作为 Intent 的 Serializable 传递）
 */
public class ChatInfo implements Serializable {
    private TIMConversationType type;
    private String id;
    private String chatName;

    /** 会话类型 */
    public TIMConversationType getType() {
        return type;
    }

    public void setType(TIMConversationType type) {
        this.type = type;
    }

    /** 对方用户id或群id */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /** 聊天名称 */
    public String getChatName() {
        return chatName;
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }
}
