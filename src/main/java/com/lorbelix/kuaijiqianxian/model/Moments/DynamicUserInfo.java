/*
 * Groups one user's profile strings with a list of their posts. It also holds a parallel set of
 * fields for a friend, an unread count, and three image fields for a message. Every value is a
 * plain String or list, stored and returned through getters and setters with no checks, defaults
 * or conversion, so any field can be null until it is set.
 */
package com.lorbelix.kuaijiqianxian.model.Moments;

import java.util.List;

public class DynamicUserInfo {
    public String getNoReadCount() {
        return noReadCount;
    }

    public void setNoReadCount(String noReadCount) {
        this.noReadCount = noReadCount;
    }

    /**
     * Kept as a String, so callers must parse it before doing arithmetic or comparing against
     * zero.
     */
    private String noReadCount;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    private String userID;

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    private String headImg;

    public String getFriendUserID() {
        return friendUserID;
    }

    public void setFriendUserID(String friendUserID) {
        this.friendUserID = friendUserID;
    }

    public String getFriendSex() {
        return friendSex;
    }

    public void setFriendSex(String friendSex) {
        this.friendSex = friendSex;
    }

    public String getFriendLoginName() {
        return friendLoginName;
    }

    public void setFriendLoginName(String friendLoginName) {
        this.friendLoginName = friendLoginName;
    }

    public String getFriendHeadImg() {
        return friendHeadImg;
    }

    public void setFriendHeadImg(String friendHeadImg) {
        this.friendHeadImg = friendHeadImg;
    }

    public List<DynamicInfo> getDynamicInfoList() {
        return dynamicInfoList;
    }

    public void setDynamicInfoList(List<DynamicInfo> dynamicInfoList) {
        this.dynamicInfoList = dynamicInfoList;
    }

    /**
     * Friend fields mirror the user's own userID, sex, loginName and headImg, and are set
     * separately from them.
     */
    private String friendUserID;
    private String friendSex;
    private String friendLoginName;
    private String friendHeadImg;
    /**
     * Posts tied to this user. The list is stored as given and returned as the same reference.
     */
    private List<DynamicInfo> dynamicInfoList;

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAttentionCount() {
        return attentionCount;
    }

    public void setAttentionCount(String attentionCount) {
        this.attentionCount = attentionCount;
    }

    public String getFansCount() {
        return fansCount;
    }

    public void setFansCount(String fansCount) {
        this.fansCount = fansCount;
    }

    public String getFirstGetDataTime() {
        return firstGetDataTime;
    }

    public void setFirstGetDataTime(String firstGetDataTime) {
        this.firstGetDataTime = firstGetDataTime;
    }

    /**
     * 用户信息
     */
    private String loginName;
    private String sex;
    /**
     * 用户关注数
     */
    private String attentionCount;
    /**
     * 用户粉丝数
     */
    private String fansCount;
    /**
     * 首次获取数据的时间
     */
    private String firstGetDataTime;

    public String getMsgThumbImg() {
        return msgThumbImg;
    }

    public void setMsgThumbImg(String msgThumbImg) {
        this.msgThumbImg = msgThumbImg;
    }

    public String getMsgBigImg() {
        return msgBigImg;
    }

    public void setMsgBigImg(String msgBigImg) {
        this.msgBigImg = msgBigImg;
    }

    public String getMsgSourceImg() {
        return msgSourceImg;
    }

    public void setMsgSourceImg(String msgSourceImg) {
        this.msgSourceImg = msgSourceImg;
    }

    /**
     * Three image fields for a message: thumbnail, large and source. They are stored
     * independently, so any of them may be set without the others.
     */
    private String msgThumbImg;
    private String msgBigImg;
    private String msgSourceImg;

}
