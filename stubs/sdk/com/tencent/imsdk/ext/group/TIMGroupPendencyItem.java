// Stand-in for the Tencent IM SDK (a cloud service with native code that can't be had here): a request to join a group.
package com.tencent.imsdk.ext.group;

import com.tencent.imsdk.TIMCallBack;

/**
 * 入群申请；群主或管理员同意或拒绝（由 TIMGroupManager 给出实现）
 */
public abstract class TIMGroupPendencyItem {
    private final String groupId;
    private final String fromUser;
    private final String requestMsg;
    private final long addTime;

    protected TIMGroupPendencyItem(String groupId, String fromUser, String requestMsg, long addTime) {
        this.groupId = groupId;
        this.fromUser = fromUser;
        this.requestMsg = requestMsg;
        this.addTime = addTime;
    }

    /** 群编号 */
    public String getGroupId() {
        return groupId;
    }

    /** 申请人 */
    public String getFromUser() {
        return fromUser;
    }

    /** 同意 */
    public abstract void accept(String msg, TIMCallBack cb);

    /** 拒绝 */
    public abstract void refuse(String msg, TIMCallBack cb);

    @Override
    public String toString() {
        return "TIMGroupPendencyItem{groupId=" + groupId + ", fromUser=" + fromUser + ", requestMsg=" + requestMsg
                + ", addTime=" + addTime + "}";
    }
}
