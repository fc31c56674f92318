// Stand-in for the Tencent IM SDK (a cloud service with native code that can't be had here): the current user's info in a group.
package com.tencent.imsdk.ext.group;

import com.tencent.imsdk.TIMGroupReceiveMessageOpt;

/**
 * 自己在群内的信息
 */
public class TIMGroupSelfInfo {
    private final String groupId;
    private final int role;
    private final String nameCard;
    private final TIMGroupReceiveMessageOpt recvOpt;

    public TIMGroupSelfInfo(String groupId, int role, String nameCard, TIMGroupReceiveMessageOpt recvOpt) {
        this.groupId = groupId;
        this.role = role;
        this.nameCard = nameCard;
        this.recvOpt = recvOpt;
    }

    /** 消息接收选项 */
    public TIMGroupReceiveMessageOpt getRecvOpt() {
        return recvOpt;
    }

    @Override
    public String toString() {
        return "TIMGroupSelfInfo{groupId=" + groupId + ", role=" + role + ", nameCard=" + nameCard
                + ", recvOpt=" + recvOpt + "}";
    }
}
