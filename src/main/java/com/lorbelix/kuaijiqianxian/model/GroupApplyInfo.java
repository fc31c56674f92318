/*
 * Holds one request to join a group: the record and group IDs, the applicant's ID, name, avatar
 * and memo, and the processing state. Nothing here changes state or checks values; each setter
 * stores the string as given.
 */
package com.lorbelix.kuaijiqianxian.model;

/**
 * 功能描述：群申请实体对象
 */
public class GroupApplyInfo {
    private String recordID;  //申请记录ID
    private String groupID;      //群ID
    private String groupName;  //群名称

    private String applyUserID;   //申请用户ID
    private String applyUserName; //申请用户昵称
    private String applyUserHead; //申请用户头像
    private String applyMemo;     //申请备注
    /**
     * A String, so the states listed are compared as "0", "1" and "2"; any other text is stored
     * unchanged.
     */
    private String dealState;     //处理状态(0:申请中,1:已通过,2:拒绝)

    public String getApplyUserID() {
        return applyUserID;
    }

    public void setApplyUserID(String applyUserID) {
        this.applyUserID = applyUserID;
    }

    public String getApplyUserName() {
        return applyUserName;
    }

    public void setApplyUserName(String applyUserName) {
        this.applyUserName = applyUserName;
    }

    public String getApplyUserHead() {
        return applyUserHead;
    }

    public void setApplyUserHead(String applyUserHead) {
        this.applyUserHead = applyUserHead;
    }

    public String getApplyMemo() {
        return applyMemo;
    }

    public void setApplyMemo(String applyMemo) {
        this.applyMemo = applyMemo;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * Returns null until setDealState is called, since the field has no default.
     */
    public String getDealState() {
        return dealState;
    }

    public void setDealState(String dealState) {
        this.dealState = dealState;
    }

    /**
     * recordID and groupID are independent fields; the class does not tie a record to its group
     * beyond holding both.
     */
    public String getRecordID() {
        return recordID;
    }

    public void setRecordID(String recordID) {
        this.recordID = recordID;
    }

    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }
}
