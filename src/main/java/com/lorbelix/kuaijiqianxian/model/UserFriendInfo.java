/*
 * Serves two shapes: a single user in a people-finding list, with name, avatar, position,
 * verification and follow state, and a wrapper whose userList and positionClassList carry a page
 * of users and the job categories. The type refers to itself through userList, so wrapper entries
 * are themselves UserFriendInfo objects. Which fields are filled depends on the response being
 * mapped, and nothing here checks it.
 */
package com.lorbelix.kuaijiqianxian.model;

import java.util.List;

/**
 * 功能描述：找人列表的用户；newFriendList的返回也用它包装用户列表和岗位分类列表
 */
public class UserFriendInfo {
    private String userID;//用户ID
    private String nickName;//昵称
    private String headImg;//头像
    private String positionName;//岗位名称
    private String authenticationMessage;//认证说明
    private String authRole;//认证角色：1企业认证，2财务认证
    /**
     * Follow state is the string "0" or "1"; updating it after a follow or unfollow is up to the
     * caller.
     */
    private String isFollow;//是否关注：0否，1是
    /**
     * Distance is kept as received text with no unit conversion.
     */
    private String distance;//距离（附近的会计）
    /**
     * Nested entries of the same type; the list is stored by reference and is null until set.
     */
    private List<UserFriendInfo> userList;//用户列表
    /**
     * Job categories as PositionInfo objects, which can feed filter lists through FilterCondition.
     */
    private List<PositionInfo> positionClassList;//岗位分类列表

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getPositionName() {
        return positionName;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    public String getAuthenticationMessage() {
        return authenticationMessage;
    }

    public void setAuthenticationMessage(String authenticationMessage) {
        this.authenticationMessage = authenticationMessage;
    }

    public String getAuthRole() {
        return authRole;
    }

    public void setAuthRole(String authRole) {
        this.authRole = authRole;
    }

    public String getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(String isFollow) {
        this.isFollow = isFollow;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public List<UserFriendInfo> getUserList() {
        return userList;
    }

    public void setUserList(List<UserFriendInfo> userList) {
        this.userList = userList;
    }

    public List<PositionInfo> getPositionClassList() {
        return positionClassList;
    }

    public void setPositionClassList(List<PositionInfo> positionClassList) {
        this.positionClassList = positionClassList;
    }
}
