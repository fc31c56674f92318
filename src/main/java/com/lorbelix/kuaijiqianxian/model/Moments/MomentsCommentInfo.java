/*
 * Plain holder for one comment on a moment, covering the commenter, the comment text and time, and
 * the user being replied to. Every field except remarks and headImg starts as "0" or "", so unset
 * fields read as zero IDs or empty text instead of null.
 */
package com.lorbelix.kuaijiqianxian.model.Moments;

/**
 * 评论列表内容及各个评论
 */
public class MomentsCommentInfo {
    /**
     * 评论ID，当为评论回复时为评论的id
     */
    private String commentID = "0";
    /**
     * 评论上级ID，为0时表示是一级评论，大于0表示为二级评论，为评论的id
     */
    private String commentPid = "0";
    /**
     * 评论内容
     */
    private String commentContent = "";
    /**
     * 发布时间，为时间戳
     */
    private String commentPublishTime = "";
    /**
     * 发布评论用户的ID
     */
    private String commentUserID = "0";
    /**
     * 评论用户的昵称
     */
    private String commentUserNickName = "";
    /**
     * 评论用户的好友登录名
     */
    private String commentUserLoginName = "";
    /**
     * 评论用户的性别
     */
    private String commentUserSex = "0";
    /**
     * 被评用户的ID
     */
    private String commentPidUserID = "0";
    /**
     * 被评用户的昵称
     */
    private String commentPidUserNickName = "";
    /**
     * 被评论者备注
     */
    private String commentPidRemarks = "";

    /**
     * No initializer, so unlike the commented fields above this stays null until setRemarks is
     * called; callers should check for null.
     */
    private String remarks;
    /**
     * Also null until setHeadImg is called, unlike the fields that default to "0" or "".
     */
    private String headImg;

    public String getCommentID() {
        return commentID;
    }

    public void setCommentID(String commentID) {
        this.commentID = commentID;
    }

    /**
     * Returns "0" for a top-level comment; any other value is the ID of the comment this one
     * replies to.
     */
    public String getCommentPid() {
        return commentPid;
    }

    public void setCommentPid(String commentPid) {
        this.commentPid = commentPid;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public String getCommentPublishTime() {
        return commentPublishTime;
    }

    public void setCommentPublishTime(String commentPublishTime) {
        this.commentPublishTime = commentPublishTime;
    }

    public String getCommentUserID() {
        return commentUserID;
    }

    public void setCommentUserID(String commentUserID) {
        this.commentUserID = commentUserID;
    }

    public String getCommentUserNickName() {
        return commentUserNickName;
    }

    public void setCommentUserNickName(String commentUserNickName) {
        this.commentUserNickName = commentUserNickName;
    }

    public String getCommentUserLoginName() {
        return commentUserLoginName;
    }

    public void setCommentUserLoginName(String commentUserLoginName) {
        this.commentUserLoginName = commentUserLoginName;
    }

    public String getCommentUserSex() {
        return commentUserSex;
    }

    public void setCommentUserSex(String commentUserSex) {
        this.commentUserSex = commentUserSex;
    }

    /**
     * Meaningful only when commentPid is not "0"; for a top-level comment it keeps its default of
     * "0".
     */
    public String getCommentPidUserID() {
        return commentPidUserID;
    }

    public void setCommentPidUserID(String commentPidUserID) {
        this.commentPidUserID = commentPidUserID;
    }

    public String getCommentPidUserNickName() {
        return commentPidUserNickName;
    }

    public void setCommentPidUserNickName(String commentPidUserNickName) {
        this.commentPidUserNickName = commentPidUserNickName;
    }

    public String getCommentPidRemarks() {
        return commentPidRemarks;
    }

    public void setCommentPidRemarks(String commentPidRemarks) {
        this.commentPidRemarks = commentPidRemarks;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }
}
