/*
 * One user row in a follow, fan or block list, with ID, role, nickname and avatar strings stored
 * as given.
 */
package com.lorbelix.kuaijiqianxian.model;

/**
 * 功能描述：关注、粉丝、黑名单列表的用户
 */
public class UserFollowInfo {
    private String userID;//用户ID
    /**
     * The verification role is held under the name auth rather than authRole as in the other user
     * models, so mapping code must use this name.
     */
    private String auth;//认证角色
    private String nickName;//昵称
    private String headImg;//头像

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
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
}
