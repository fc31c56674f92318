// Stand-in for the Tencent IM SDK (a cloud service with native code that can't be had here): the friend pendency query.
package com.tencent.imsdk.friendship;

/**
 * 好友申请查询参数
 */
public class TIMFriendPendencyRequest {
    private int timPendencyGetType;

    public TIMFriendPendencyRequest() {
    }

    /** 查询类型（替身的结果只有未读数，即等自己处理的申请数，不受类型影响） */
    public void setTimPendencyGetType(int timPendencyGetType) {
        this.timPendencyGetType = timPendencyGetType;
    }
}
