// Stand-in for the Tencent IM SDK (a cloud service with native code that can't be had here): the friend pendency answer.
package com.tencent.imsdk.friendship;

/**
 * 好友申请查询结果
 */
public class TIMFriendPendencyResponse {
    private final long unreadCnt;

    public TIMFriendPendencyResponse(long unreadCnt) {
        this.unreadCnt = unreadCnt;
    }

    /** 等自己处理的好友申请数 */
    public long getUnreadCnt() {
        return unreadCnt;
    }
}
