// Stand-in for Tencent TUIKit (not served here), working over the IM stand-in: a message as the chat views show it.
package com.tencent.qcloud.tim.uikit.modules.message;

import com.tencent.imsdk.TIMMessage;

/**
 * 界面上的一条消息，包着 IM 消息
 */
public class MessageInfo {
    private final TIMMessage timMessage;

    public MessageInfo(TIMMessage timMessage) {
        this.timMessage = timMessage;
    }

    /** IM 消息 */
    public TIMMessage getTIMMessage() {
        return timMessage;
    }

    /** 发送者id（未发送的为当前登录用户） */
    public String getFromUser() {
        return timMessage.getSender();
    }

    /** 是否自己发的 */
    public boolean isSelf() {
        return timMessage.isSelf();
    }
}
