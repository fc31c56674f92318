/*
 * Carries one friend request as shown in a new-friends list: the record ID, the requester's ID,
 * avatar, nickname and note, their verification role and how the request was handled. Every value
 * is a string stored exactly as given, with no parsing or validation, and the whole object is
 * Serializable.
 */
package com.lorbelix.kuaijiqianxian.model;

import java.io.Serializable;

/**
 * 功能描述：新的朋友（好友申请）
 */
public class ContactsNewFriendInfo implements Serializable {
    private String recordID;//申请记录ID
    private String userID;//申请人ID
    private String userHeadImg;//申请人头像
    private String userNickName;//申请人昵称
    private String remark;//申请说明
    /**
     * A code string; a null or unexpected value is stored without any check.
     */
    private String authRole;//认证角色：1企业认证，2财务认证
    /**
     * Held as a code string rather than a number, so comparisons must use the string values "0",
     * "1" and "2".
     */
    private String dealState;//处理状态：0待处理，1已拒绝，2已添加

    public String getRecordID() {
        return recordID;
    }

    public void setRecordID(String recordID) {
        this.recordID = recordID;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserHeadImg() {
        return userHeadImg;
    }

    public void setUserHeadImg(String userHeadImg) {
        this.userHeadImg = userHeadImg;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAuthRole() {
        return authRole;
    }

    public void setAuthRole(String authRole) {
        this.authRole = authRole;
    }

    public String getDealState() {
        return dealState;
    }

    public void setDealState(String dealState) {
        this.dealState = dealState;
    }
}
