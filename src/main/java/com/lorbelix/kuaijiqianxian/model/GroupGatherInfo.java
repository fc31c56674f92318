/*
 * Bundles the two lists a group landing page is built from, the group types and the groups, as
 * independently set fields that stay null until set.
 */
package com.lorbelix.kuaijiqianxian.model;

import java.util.List;

/**
 * 功能描述：群首页数据
 */
public class GroupGatherInfo {
    private List<GroupTypeInfo> groupTypeInfos;//群类型
    private List<GroupInfo> groupInfos;//群列表

    public List<GroupTypeInfo> getGroupTypeInfos() {
        return groupTypeInfos;
    }

    public void setGroupTypeInfos(List<GroupTypeInfo> groupTypeInfos) {
        this.groupTypeInfos = groupTypeInfos;
    }

    public List<GroupInfo> getGroupInfos() {
        return groupInfos;
    }

    public void setGroupInfos(List<GroupInfo> groupInfos) {
        this.groupInfos = groupInfos;
    }
}
