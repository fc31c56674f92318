/*
 * Holds one group category's ID, name, image and description as strings; it has no behaviour
 * beyond its getters and setters.
 */
package com.lorbelix.kuaijiqianxian.model;

public class GroupTypeInfo {
    /**
     * No field has a default, so every getter returns null until its setter runs.
     */
    private String groupTypeID; //群分类ID
    private String groupTypeName; //群分类名称
    private String groupTypeImg; //群分类图片
    private String groupTypeDetail; //群分类说明


    public String getGroupTypeID() {
        return groupTypeID;
    }

    public void setGroupTypeID(String groupTypeID) {
        this.groupTypeID = groupTypeID;
    }

    public String getGroupTypeName() {
        return groupTypeName;
    }

    public void setGroupTypeName(String groupTypeName) {
        this.groupTypeName = groupTypeName;
    }

    public String getGroupTypeImg() {
        return groupTypeImg;
    }

    public void setGroupTypeImg(String groupTypeImg) {
        this.groupTypeImg = groupTypeImg;
    }

    public String getGroupTypeDetail() {
        return groupTypeDetail;
    }

    public void setGroupTypeDetail(String groupTypeDetail) {
        this.groupTypeDetail = groupTypeDetail;
    }

}
