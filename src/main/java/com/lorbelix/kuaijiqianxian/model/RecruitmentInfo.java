/*
 * Serializable holder for one recruitment post: its ids, title, description, salary values,
 * publisher details, comment list, sharing text and several status flags. All values are Strings,
 * apart from one comment list, and pass through getters and setters with no validation or
 * conversion. The only defaults are isEdit and isSelect, which start at "0".
 */
package com.lorbelix.kuaijiqianxian.model;

import java.io.Serializable;
import java.util.List;

public class RecruitmentInfo implements Serializable {

    public String getIsHuanlanStudentUse() {
        return isHuanlanStudentUse;
    }

    public void setIsHuanlanStudentUse(String isHuanlanStudentUse) {
        this.isHuanlanStudentUse = isHuanlanStudentUse;
    }

    /**
     * Flag kept as a string; nothing here checks its values.
     */
    private String isHuanlanStudentUse;//是否是可以发送求职意向给该好连宝宝

    public String getIsOpenCommunicate() {
        return isOpenCommunicate;
    }

    public void setIsOpenCommunicate(String isOpenCommunicate) {
        this.isOpenCommunicate = isOpenCommunicate;
    }

    /**
     * Flag kept as a string, set and read without checks.
     */
    private String isOpenCommunicate;//是否是可以发信息
    private String recruitDesc;

    public String getRecruitDesc() {
        return recruitDesc;
    }

    public void setRecruitDesc(String recruitDesc) {
        this.recruitDesc = recruitDesc;
    }

    /**
     * These two start at "0" rather than null, so they hold a value before any setter runs.
     */
    private String isEdit="0";
    private String isSelect="0";

    public String getIsEdit() {
        return isEdit;
    }

    public void setIsEdit(String isEdit) {
        this.isEdit = isEdit;
    }

    public String getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(String isSelect) {
        this.isSelect = isSelect;
    }

    public String getAuthenticationRole() {
        return authenticationRole;
    }

    public void setAuthenticationRole(String authenticationRole) {
        this.authenticationRole = authenticationRole;
    }

    public String getCollectID() {
        return collectID;
    }

    public void setCollectID(String collectID) {
        this.collectID = collectID;
    }

    /**
     * collectID and isCollect are set independently of each other; nothing keeps them in step.
     */
    private String authenticationRole;
    private String collectID;
    private String postName;

    public String getPostName() {
        return postName;
    }

    public void setPostName(String postName) {
        this.postName = postName;
    }

    public String getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(String isCollect) {
        this.isCollect = isCollect;
    }

    private String isCollect;

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    private String commentNum;

    public String getPlatformPublicity() {
        return platformPublicity;
    }

    public void setPlatformPublicity(String platformPublicity) {
        this.platformPublicity = platformPublicity;
    }

    /**
     * Stored and returned as given.
     */
    private String platformPublicity;

    /**
     * Accessors use the spelling "Recriut", so callers and any mapping by name must match it.
     */
    public List<CommentInfo> getRecriutCommentInfos() {
        return recriutCommentInfos;
    }

    public void setRecriutCommentInfos(List<CommentInfo> recriutCommentInfos) {
        this.recriutCommentInfos = recriutCommentInfos;
    }

    private List<CommentInfo> recriutCommentInfos;

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    /**
     * Times and salaries are strings. Comparing them, for example minSalary "5000" with maxSalary
     * "8000", needs parsing, and nothing here makes sure min is not above max.
     */
    private String addTime;
    private String maxSalary;
    private String minSalary;

    public String getMaxSalary() {
        return maxSalary;
    }

    public void setMaxSalary(String maxSalary) {
        this.maxSalary = maxSalary;
    }

    public String getMinSalary() {
        return minSalary;
    }

    public void setMinSalary(String minSalary) {
        this.minSalary = minSalary;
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

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    private String nickName;
    private String headImg;
    private String userID;

    public String getRecruitTitle() {
        return recruitTitle;
    }

    public void setRecruitTitle(String recruitTitle) {
        this.recruitTitle = recruitTitle;
    }

    private String recruitTitle;

    public String getRecruitID() {
        return recruitID;
    }

    public void setRecruitID(String recruitID) {
        this.recruitID = recruitID;
    }

    private String recruitID;

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    private String shareTitle;

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    private String shareContent;

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    private String linkUrl;

    public String getSalary() {
        return salary;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    /**
     * A single salary string held apart from minSalary and maxSalary; nothing here derives one
     * from the others.
     */
    private String salary;
}
