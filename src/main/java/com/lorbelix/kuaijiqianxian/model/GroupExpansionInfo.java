/*
 * Holds a group enlargement application: the group ID, the requested maximum size, the applicant's
 * role, the review state, a payment link and a refusal reason, all stored as strings without
 * checks.
 */
package com.lorbelix.kuaijiqianxian.model;

/**
 * 功能描述：群扩充信息实体
 */
public class GroupExpansionInfo {
    private String groupID; //群信息id
    /**
     * A string; parse it before comparing with a member count, since "50" sorts below "9" as text.
     */
    private String groupMemberMax; //群扩充最大人数
    private String memberType;//身份
    private String applyState;//审核状态
    private String groupUrl; //支付链接
    /**
     * Null until set; the class does not clear it when applyState changes.
     */
    private String refuseReason;//拒绝原因

    public String getRefuseReason() {
        return refuseReason;
    }

    public void setRefuseReason(String refuseReason) {
        this.refuseReason = refuseReason;
    }

    public String getGroupUrl() {
        return groupUrl;
    }

    public void setGroupUrl(String groupUrl) {
        this.groupUrl = groupUrl;
    }

    public String getApplyState() {
        return applyState;
    }

    public void setApplyState(String applyState) {
        this.applyState = applyState;
    }

    public String getMemberType() {
        return memberType;
    }

    public void setMemberType(String memberType) {
        this.memberType = memberType;
    }

    public String getGroupMemberMax() {
        return groupMemberMax;
    }

    public void setGroupMemberMax(String groupMemberMax) {
        this.groupMemberMax = groupMemberMax;
    }

    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }
}
