/*
 * Describes one region by ID, name, initial letter, level and parent ID, all strings stored as
 * given.
 */
package com.lorbelix.kuaijiqianxian.model;

/**
 * 功能描述：地区
 */
public class RegionInfo {
    private String regionID;//地区ID
    private String regionName;//地区名称
    private String initialLetter;//首字母
    /**
     * Level is a string code, "1" for province and "2" for city; nothing here checks that a
     * region's parentID matches its level.
     */
    private String layerID;//层级：1省，2市
    private String parentID;//上级ID

    public String getRegionID() {
        return regionID;
    }

    public void setRegionID(String regionID) {
        this.regionID = regionID;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public void setInitialLetter(String initialLetter) {
        this.initialLetter = initialLetter;
    }

    public String getLayerID() {
        return layerID;
    }

    public void setLayerID(String layerID) {
        this.layerID = layerID;
    }

    public void setParentID(String parentID) {
        this.parentID = parentID;
    }
}
