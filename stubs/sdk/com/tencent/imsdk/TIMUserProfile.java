// Stand-in for the Tencent IM SDK (a cloud service with native code that can't be had here): a user's profile.
package com.tencent.imsdk;

/**
 * 用户资料快照
 */
public class TIMUserProfile {
    private final String identifier;
    private final String nickName;

    TIMUserProfile(String identifier, String nickName) {
        this.identifier = identifier;
        this.nickName = nickName;
    }

    /** 用户编号 */
    public String getIdentifier() {
        return identifier;
    }

    /** 昵称 */
    public String getNickName() {
        return nickName;
    }
}
