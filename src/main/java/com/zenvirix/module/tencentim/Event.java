/*
 * Plain IM event payloads, each carrying only the ids or counts a subscriber needs. Required
 * values are final and set in the constructor. Optional ids, such as the other user or the cleared
 * conversation's target, are set afterwards through setters and stay null until then.
 */
package com.zenvirix.module.tencentim;

import com.tencent.imsdk.TIMConversationType;

import java.util.List;

/**
 * IM 相关的 EventBus 事件
 */
public class Event {

    /**
     * 好友关系变化。mark：0 同意好友申请，1 删除好友，3 拉黑，4 移出黑名单；2 只刷新未读数，不重新加载通讯录。
     */
    public static class FriendshipEvent {
        /**
         * Holds one of the codes listed in the class comment. The constructor does not check the
         * range.
         */
        private final int mark;
        /**
         * Not set by the constructor, so it is null until setPuserID is called.
         */
        private String puserID;

        public FriendshipEvent(int mark) {
            this.mark = mark;
        }

        /** 变化类型 */
        public int getMark() {
            return mark;
        }

        /** 对方用户id */
        public String getPuserID() {
            return puserID;
        }

        public void setPuserID(String puserID) {
            this.puserID = puserID;
        }
    }

    /**
     * 聊天记录已清空
     */
    public static class MessagesClearEvent {
        private final TIMConversationType conversationType;
        /**
         * Null until setTargetId is called. Subscribers match it together with conversationType to
         * find the cleared conversation.
         */
        private String targetId;

        public MessagesClearEvent(TIMConversationType conversationType) {
            this.conversationType = conversationType;
        }

        /** 会话类型 */
        public TIMConversationType getConversationType() {
            return conversationType;
        }

        /** 会话id（用户id或群id） */
        public String getTargetId() {
            return targetId;
        }

        public void setTargetId(String targetId) {
            this.targetId = targetId;
        }
    }

    /**
     * 退出或解散了群
     */
    public static class QuitGroupEvent {
        private final String groupId;

        public QuitGroupEvent(String groupId) {
            this.groupId = groupId;
        }

        /** 群id */
        public String getGroupId() {
            return groupId;
        }
    }

    /**
     * 建了群
     */
    public static class CreateGroupEvent {
        private final String groupId;

        public CreateGroupEvent(String groupId) {
            this.groupId = groupId;
        }

        /** 群id */
        public String getGroupId() {
            return groupId;
        }
    }

    /**
     * 加入了群
     */
    public static class JoinGroupEvent {
    }

    /**
     * 删除了群成员
     */
    public static class RemoveGroupMemberEvent {

        public RemoveGroupMemberEvent(String groupId, List<String> memberIds) {
        }
    }

    /**
     * 消息未读总数
     */
    public static class MessagesUnreadCountEvent {
        /**
         * The total is stored exactly as the poster passed it. No recount happens here.
         */
        private final int unreadCount;

        public MessagesUnreadCountEvent(int unreadCount) {
            this.unreadCount = unreadCount;
        }

        /** 未读总数 */
        public int getUnreadCount() {
            return unreadCount;
        }
    }
}
