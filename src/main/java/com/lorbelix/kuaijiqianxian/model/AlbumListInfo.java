/*
 * Holds one time group of album entries: a group label string and the list of AlbumInfo items
 * under it, both plain mutable fields set and read through accessors.
 */
package com.lorbelix.kuaijiqianxian.model;

import java.util.List;

/**
 * 功能描述：按时间分组的相册
 */
public class AlbumListInfo {
    private String groupTime;//分组时间
    private List<AlbumInfo> albumInfos;//相册列表

    public String getGroupTime() {
        return groupTime;
    }

    public void setGroupTime(String groupTime) {
        this.groupTime = groupTime;
    }

    public List<AlbumInfo> getAlbumInfos() {
        return albumInfos;
    }

    public void setAlbumInfos(List<AlbumInfo> albumInfos) {
        this.albumInfos = albumInfos;
    }
}
