/*
 * One reply on a friend request, the replier's display name and the text written, held as two
 * serializable strings; FriendInfo keeps a list of these.
 */
package com.lorbelix.kuaijiqianxian.model;

import java.io.Serializable;

/**
 * 功能描述：好友申请的回复
 */
public class FriendReplyInfo implements Serializable {
    private String replyUserName;//回复人昵称
    private String replyContent;//回复内容

    public String getReplyUserName() {
        return replyUserName;
    }

    public void setReplyUserName(String replyUserName) {
        this.replyUserName = replyUserName;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }
}
