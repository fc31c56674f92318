// Stand-in for the Tencent IM SDK (a cloud service with native code that can't be had here): a group member.
package com.tencent.imsdk;

/**
 * 群成员：建群时传入的初始成员，或群成员列表中的一项
 */
public class TIMGroupMemberInfo {
    final String user;
    String nameCard = "";
    /** 0 表示未设置（按普通成员） */
    int role;

    public TIMGroupMemberInfo(String identifier) {
        this.user = identifier;
    }

    /** 群名片 */
    public void setNameCard(String nameCard) {
        this.nameCard = nameCard;
    }

    /** 角色：200 普通成员，300 管理员，400 群主 */
    public void setRole(int role) {
        this.role = role;
    }

    @Override
    public String toString() {
        return "TIMGroupMemberInfo{user=" + user + ", nameCard=" + nameCard + ", role=" + role + "}";
    }
}
