/*
 * Holds a group's id, name, head image, remark, a result string and an isAdd flag, all as Strings.
 * They are set and read through getters and setters with no defaults or checks.
 */
package com.lorbelix.kuaijiqianxian.model;

public class SecondGroupInfo {
    public String getIsAdd() {
        return isAdd;
    }

    public void setIsAdd(String isAdd) {
        this.isAdd = isAdd;
    }

    private String isAdd;

    public String getGroupRemark() {
        return groupRemark;
    }

    public void setGroupRemark(String groupRemark) {
        this.groupRemark = groupRemark;
    }

    private String groupRemark;

    /**
     * Accessors keep the spelling "Grounp", which callers must match.
     */
    public String getGrounpHeadImg() {
        return grounpHeadImg;
    }

    public void setGrounpHeadImg(String grounpHeadImg) {
        this.grounpHeadImg = grounpHeadImg;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    private String grounpHeadImg;
    private String groupName;
    private String groupID;
    private String result;
}
