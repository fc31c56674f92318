/*
 * Holds one group's profile, its owner, its member list and the current user's remark and role in
 * it. Counts, limits and codes are all strings, and nothing ties them to each other or to the
 * list, so whoever fills the object must keep them consistent. Instances are Serializable.
 */
package com.lorbelix.kuaijiqianxian.model;

import java.io.Serializable;
import java.util.List;

/**
 * 功能描述：群的实体信息
 */
public class GroupInfo implements Serializable {
    private String groupID; //群ID
    private String groupName; //群昵称
    private String groupHead;//群头像
    private String groupDetail; //群描述
    /**
     * Codes are held as text, so a check for owner approval compares with "1"; no default is set,
     * so the field is null until assigned, not "0".
     */
    private String isAdd; //是否需要审核:0:自动通过(默认)，1:群主同意，2:群管理员同意，3:群主或群管理员同意

    /**
     * Owner ID and head are stored apart from memberInfos and are not looked up from it.
     */
    private String groupHostUserID; //群主用户ID
    private String groupHostUserHead; //群主头像

    /**
     * Null until set; setMemberInfos stores the list reference, so later changes to that list show
     * through getMemberInfos.
     */
    private List<GroupMemberInfo> memberInfos; //群成员对象列表
    private String currentGroupRemark; //当前用户在当前群的备注
    /**
     * Describes the viewing user rather than the group, so the same group can carry a different
     * role for another user.
     */
    private String currentMemberRole; //当前用户的身份,1群主，2群管理员，3群成员
    /**
     * Limit and count are both strings and are not checked against each other or against
     * memberInfos.size(); a count of "30" with a limit of "20" is stored as is.
     */
    private String groupMemberLimit;//群成员限制人数
    private String groupMemberCount;//群当前人数

    private String groupAccount;//大家功能ID

    /**
     * Holds the type's display name only, not a GroupTypeInfo or its ID.
     */
    private String groupTypeName;//群类型

    public String getGroupAccount() {
        return groupAccount;
    }

    public void setGroupAccount(String groupAccount) {
        this.groupAccount = groupAccount;
    }

    public String getGroupMemberCount() {
        return groupMemberCount;
    }

    public void setGroupMemberCount(String groupMemberCount) {
        this.groupMemberCount = groupMemberCount;
    }

    public String getGroupMemberLimit() {
        return groupMemberLimit;
    }

    public void setGroupMemberLimit(String groupMemberLimit) {
        this.groupMemberLimit = groupMemberLimit;
    }

    public String getCurrentMemberRole() {
        return currentMemberRole;
    }

    public void setCurrentMemberRole(String currentMemberRole) {
        this.currentMemberRole = currentMemberRole;
    }

    public String getCurrentGroupRemark() {
        return currentGroupRemark;
    }

    public void setCurrentGroupRemark(String currentGroupRemark) {
        this.currentGroupRemark = currentGroupRemark;
    }

    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupHead() {
        return groupHead;
    }

    public void setGroupHead(String groupHead) {
        this.groupHead = groupHead;
    }

    public String getGroupDetail() {
        return groupDetail;
    }

    public void setGroupDetail(String groupDetail) {
        this.groupDetail = groupDetail;
    }

    public String getIsAdd() {
        return isAdd;
    }

    public void setIsAdd(String isAdd) {
        this.isAdd = isAdd;
    }

    public String getGroupHostUserID() {
        return groupHostUserID;
    }

    public void setGroupHostUserID(String groupHostUserID) {
        this.groupHostUserID = groupHostUserID;
    }

    public String getGroupHostUserHead() {
        return groupHostUserHead;
    }

    public void setGroupHostUserHead(String groupHostUserHead) {
        this.groupHostUserHead = groupHostUserHead;
    }

    public List<GroupMemberInfo> getMemberInfos() {
        return memberInfos;
    }

    public void setMemberInfos(List<GroupMemberInfo> memberInfos) {
        this.memberInfos = memberInfos;
    }

    public String getGroupTypeName() {
        return groupTypeName;
    }

    public void setGroupTypeName(String groupTypeName) {
        this.groupTypeName = groupTypeName;
    }
}
