// Stand-in for the Tencent IM SDK (a cloud service with native code that can't be had here): a friend request.
package com.tencent.imsdk.friendship;

/**
 * 加好友请求
 */
public class TIMFriendRequest {
    private final String identifier;
    private String remark = "";
    private String addWording = "";
    private int addType;

    public TIMFriendRequest(String identifier) {
        this.identifier = identifier;
    }

    /** 对方编号 */
    public String getIdentifier() {
        return identifier;
    }

    /** 给对方的备注 */
    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /** 附言 */
    public void setAddWording(String addWording) {
        this.addWording = addWording;
    }

    /** 加好友类型（替身总按双向好友处理） */
    public void setAddType(int addType) {
        this.addType = addType;
    }
}
