/*
 * Holds one group member's ID, nickname, avatar, authentication role, group role and login name,
 * plus a checked flag for selection lists.
 */
package com.lorbelix.kuaijiqianxian.model;

/**
 * 功能描述：群成员实体信息
 */
public class GroupMemberInfo {
    private String userID;
    private String nickName;
    private String userHead;

    private String userAuthRole;//认证身份
    /**
     * Role codes are strings, so the owner is "1"; the class accepts any text.
     */
    private String userMemberRole;//扩群群成员角色:群主(1)、群管理员(2)、群普通成员(3)

    private String loginName;//手机号
    /**
     * A primitive, so it starts false; only setChecked changes it.
     */
    private boolean isChecked;//复选框是否被选中

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getUserMemberRole() {
        return userMemberRole;
    }

    public void setUserMemberRole(String userMemberRole) {
        this.userMemberRole = userMemberRole;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserAuthRole() {
        return userAuthRole;
    }

    public void setUserAuthRole(String userAuthRole) {
        this.userAuthRole = userAuthRole;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserHead() {
        return userHead;
    }

    public void setUserHead(String userHead) {
        this.userHead = userHead;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
