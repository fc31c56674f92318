// Stand-in for the Tencent IM SDK (a cloud service with native code that can't be had here): a group's profile.
package com.tencent.imsdk.ext.group;

/**
 * 群资料
 */
public class TIMGroupDetailInfo {
    private final String groupName;

    public TIMGroupDetailInfo(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupName() {
        return groupName;
    }
}
