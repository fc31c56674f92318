// Stand-in for the Tencent IM SDK (a cloud service with native code that can't be had here): a group's profile.
package com.tencent.imsdk.ext.group;

/**
 * 群资料
 */
public class TIMGroupDetailInfo {
    private final String groupId;
    private final String groupName;
    private final String faceUrl;
    private final String groupIntroduction;
    private final String groupOwner;
    private final long memberNum;

    public TIMGroupDetailInfo(String groupId, String groupName, String faceUrl, String groupIntroduction,
                              String groupOwner, long memberNum) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.faceUrl = faceUrl;
        this.groupIntroduction = groupIntroduction;
        this.groupOwner = groupOwner;
        this.memberNum = memberNum;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public String getGroupIntroduction() {
        return groupIntroduction;
    }

    public String getGroupOwner() {
        return groupOwner;
    }

    public long getMemberNum() {
        return memberNum;
    }
}
