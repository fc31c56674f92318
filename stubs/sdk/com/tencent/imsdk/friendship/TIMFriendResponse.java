// Stand-in for the Tencent IM SDK (a cloud service with native code that can't be had here): the answer to a friend request.
package com.tencent.imsdk.friendship;

/**
 * 处理好友申请：1 同意并加对方为好友，2 拒绝
 */
public class TIMFriendResponse {
    private String identifier;
    private int responseType;

    public TIMFriendResponse() {
    }

    /** 申请人编号 */
    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    /** 处理方式 */
    public int getResponseType() {
        return responseType;
    }

    public void setResponseType(int responseType) {
        this.responseType = responseType;
    }
}
