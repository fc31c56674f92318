/*
 * Carries one comment: the commenter's profile and authentication data, vote counts, content, and
 * a list of replies of the same type, so a comment and its replies form a tree. Every value except
 * lookState is a string stored without parsing or checks. Unlike the advert and group models it is
 * not Serializable.
 */
package com.lorbelix.kuaijiqianxian.model;

import java.util.List;

/**
 * 功能描述：评论列表后台给的数据bean对象
 */
public class CommentInfo {
    private String infoCommentID; //资讯评论ID
    private String infoID; //资讯ID
    private String userID; //用户ID
    private String nickName;//昵称
    private String headImg;//头像
    private String typeValue;//职称
    private String cityName;//城市
    private String provinceName;//省份

    /**
     * Held as a String, so code testing these states compares text such as "3", not ints.
     */
    private String anthenticationState;//认证状态(0:未申请，1：待上传图片，2：待审核，3：审核成功，4：审核失败)
    /**
     * A free string; the class does not check that it is one of the role codes noted below.
     */
    private String authenticationRole;
    //企业=采购方(1)、供应商(2)>采购方，个人认证=自由职业(3)>非自由职业(4)


    private String positionName;//部门
    /**
     * A string, so sorting comments by it as text puts "10" before "2"; parse it first to sort by
     * number.
     */
    private String floorLevel;//楼层
    private String postUserID;//发布人ID
    private String postCommentID;//发表文章评论ID

    private String postID;//发表文章ID
    /**
     * Both counts are strings; add to them only after parsing, since "5" + 1 in Java gives "51".
     */
    private String opposeNum;//反对数量
    private String supportNum;//支持数量
    private String commentContent;//评论内容
    /**
     * The field and its accessors are spelled commtentTime; getCommtentTime and setCommtentTime
     * are the names callers use, so keep that spelling.
     */
    private String commtentTime;//评论时间

    /**
     * Replies reuse CommentInfo, so each reply can hold its own replies; the field is null until
     * set, so check before iterating.
     */
    private List<CommentInfo> replyCommentInfos;//回复列表

    /**
     * Starts at -1, so an object whose lookState was never set can be told apart from any value
     * set later, such as 0.
     */
    private int lookState=-1;

    public int getLookState() {
        return lookState;
    }

    public void setLookState(int lookState) {
        this.lookState = lookState;
    }

    public String getInfoID() {
        return infoID;
    }

    public void setInfoID(String infoID) {
        this.infoID = infoID;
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

    public String getTypeValue() {
        return typeValue;
    }

    public void setTypeValue(String typeValue) {
        this.typeValue = typeValue;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    /**
     * Accessor names keep the field's anthentication spelling, while authenticationRole is spelled
     * differently; callers must use each name as it stands.
     */
    public String getAnthenticationState() {
        return anthenticationState;
    }

    public void setAnthenticationState(String anthenticationState) {
        this.anthenticationState = anthenticationState;
    }

    public String getPositionName() {
        return positionName;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    public String getFloorLevel() {
        return floorLevel;
    }

    public void setFloorLevel(String floorLevel) {
        this.floorLevel = floorLevel;
    }

    public String getPostUserID() {
        return postUserID;
    }

    public void setPostUserID(String postUserID) {
        this.postUserID = postUserID;
    }

    public String getPostCommentID() {
        return postCommentID;
    }

    public void setPostCommentID(String postCommentID) {
        this.postCommentID = postCommentID;
    }

    public String getPostID() {
        return postID;
    }

    public void setPostID(String postID) {
        this.postID = postID;
    }

    public String getOpposeNum() {
        return opposeNum;
    }

    public void setOpposeNum(String opposeNum) {
        this.opposeNum = opposeNum;
    }

    public String getSupportNum() {
        return supportNum;
    }

    public void setSupportNum(String supportNum) {
        this.supportNum = supportNum;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public String getCommtentTime() {
        return commtentTime;
    }

    public void setCommtentTime(String commtentTime) {
        this.commtentTime = commtentTime;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getInfoCommentID() {
        return infoCommentID;
    }

    public void setInfoCommentID(String infoCommentID) {
        this.infoCommentID = infoCommentID;
    }

    public List<CommentInfo> getReplyCommentInfos() {
        return replyCommentInfos;
    }

    public void setReplyCommentInfos(List<CommentInfo> replyCommentInfos) {
        this.replyCommentInfos = replyCommentInfos;
    }


    public String getAuthenticationRole() {
        return authenticationRole;
    }

    public void setAuthenticationRole(String authenticationRole) {
        this.authenticationRole = authenticationRole;
    }
}
