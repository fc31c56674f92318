// Stand-in for the Tencent IM SDK (a cloud service with native code that can't be had here): the per-member result of an invite or removal.
package com.tencent.imsdk.ext.group;

/**
 * 邀请或删除群成员时每个成员的结果：0 失败，1 成功，2 已是群成员
 */
public class TIMGroupMemberResult {
    private final String user;
    private final long result;

    public TIMGroupMemberResult(String user, long result) {
        this.user = user;
        this.result = result;
    }

    @Override
    public String toString() {
        return "TIMGroupMemberResult{user=" + user + ", result=" + result + "}";
    }
}
