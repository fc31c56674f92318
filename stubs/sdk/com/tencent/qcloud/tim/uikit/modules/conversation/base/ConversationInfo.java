// Stand-in for Tencent TUIKit (not served here), working over the IM stand-in: an item of the conversation list.
package com.tencent.qcloud.tim.uikit.modules.conversation.base;

/**
 * 会话列表的一项
 */
public class ConversationInfo {
    private String id;
    private boolean group;
    private String title;
    private boolean top;
    private int unRead;
    private String lastMessageText;

    /** 对方用户id或群id */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /** 是否群会话 */
    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    /** 标题：对方昵称或群名称 */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** 是否置顶 */
    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    /** 未读消息数 */
    public int getUnRead() {
        return unRead;
    }

    public void setUnRead(int unRead) {
        this.unRead = unRead;
    }

    /** 最后一条消息的文字 */
    public String getLastMessageText() {
        return lastMessageText;
    }

    public void setLastMessageText(String lastMessageText) {
        this.lastMessageText = lastMessageText;
    }
}
