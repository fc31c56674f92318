// Stand-in for the Tencent IM SDK (a cloud service with native code that can't be had here): the per-user result of a friendship call.
package com.tencent.imsdk.friendship;

/**
 * 好友操作对每个用户的结果：resultCode 0 成功，否则为错误码
 */
public class TIMFriendResult {
    private final String identifier;
    private final int resultCode;
    private final String resultInfo;

    public TIMFriendResult(String identifier, int resultCode, String resultInfo) {
        this.identifier = identifier;
        this.resultCode = resultCode;
        this.resultInfo = resultInfo;
    }

    @Override
    public String toString() {
        return "TIMFriendResult{identifier=" + identifier + ", resultCode=" + resultCode + ", resultInfo=" + resultInfo + "}";
    }
}
