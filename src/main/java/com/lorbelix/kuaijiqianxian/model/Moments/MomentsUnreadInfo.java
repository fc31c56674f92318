/*
 * Plain holder for one unread notice on a moment: which friend acted, on which item, the comment
 * text and the media used to show it. No field has an initializer, so every getter returns null
 * until its setter runs, unlike MomentsCommentInfo, where defaults are "0" or "".
 */
package com.lorbelix.kuaijiqianxian.model.Moments;

/**
 * 动态未读信息
 */
public class MomentsUnreadInfo {
    /**
     * 未读信息条数
     */
    private String unreadCount;
    /**
     * 好友登录名
     */
    private String friendLoginName;
    /**
     * 好友性别
     */
    private String friendSex;
    /**
     * 好友ID
     */
    private String friendUserID;
    /**
     * 频道ID
     */
    private String wordsID;
    /**
     * 昵称或备注
     */
    private String nickName;
    /**
     * 朋友图像缩略图
     */
    private String thumbImg;
    /**
     * 发布时间
     */
     private String publishTime;
    /**
     * 未读状态
     */
    private String noReadType;
    /**
     * 未读评论内容
     */
    private String comment;
    /**
     * 分享ID
     */
    private String shareID;
    /**
     * 头像
     */
    private String friendHeadImg;

    /**
     * 视频封面
     */
    private String videoCover;

    /**
     * Held as a String, not a number, so callers must parse it themselves and handle null before
     * it is set.
     */
    public String getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(String unreadCount) {
        this.unreadCount = unreadCount;
    }

    public String getFriendLoginName() {
        return friendLoginName;
    }

    public void setFriendLoginName(String friendLoginName) {
        this.friendLoginName = friendLoginName;
    }

    public String getFriendSex() {
        return friendSex;
    }

    public void setFriendSex(String friendSex) {
        this.friendSex = friendSex;
    }

    public String getFriendUserID() {
        return friendUserID;
    }

    public void setFriendUserID(String friendUserID) {
        this.friendUserID = friendUserID;
    }

    /**
     * Null until setWordsID is called, because the field has no default.
     */
    public String getWordsID() {
        return wordsID;
    }

    public void setWordsID(String wordsID) {
        this.wordsID = wordsID;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getThumbImg() {
        return thumbImg;
    }

    public void setThumbImg(String thumbImg) {
        this.thumbImg = thumbImg;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    /**
     * Returned as the raw string that was stored; this class gives it no meaning and does no
     * checking.
     */
    public String getNoReadType() {
        return noReadType;
    }

    public void setNoReadType(String noReadType) {
        this.noReadType = noReadType;
    }

    /**
     * Null unless a setter supplied text, so a notice that is not a comment usually leaves this
     * unset.
     */
    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getShareID() {
        return shareID;
    }

    public void setShareID(String shareID) {
        this.shareID = shareID;
    }

    public String getFriendHeadImg() {
        return friendHeadImg;
    }

    public void setFriendHeadImg(String friendHeadImg) {
        this.friendHeadImg = friendHeadImg;
    }

    /**
     * Null unless setVideoCover was called, because the field has no default value.
     */
    public String getVideoCover() {
        return videoCover;
    }

    public void setVideoCover(String videoCover) {
        this.videoCover = videoCover;
    }
}
