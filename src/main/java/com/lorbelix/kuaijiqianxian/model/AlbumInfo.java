/*
 * Groups an album's ID, upload remark and add time with the GalleryInfo entries it contains; it
 * only carries data and does no loading or checking.
 */
package com.lorbelix.kuaijiqianxian.model;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：相册实体类
 */
public class AlbumInfo implements Serializable {
    private String userAlbumID;//相册ID
    private String uploadingRemark;//上传备注
    private String addTime;//添加时间

    /**
     * Has no default list, so it stays null until setGalleryInfos is called; the setter stores the
     * given list reference itself, not a copy.
     */
    private List<GalleryInfo> galleryInfos;

    public String getUserAlbumID() {
        return userAlbumID;
    }

    public void setUserAlbumID(String userAlbumID) {
        this.userAlbumID = userAlbumID;
    }

    public String getUploadingRemark() {
        return uploadingRemark;
    }

    public void setUploadingRemark(String uploadingRemark) {
        this.uploadingRemark = uploadingRemark;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public List<GalleryInfo> getGalleryInfos() {
        return galleryInfos;
    }

    public void setGalleryInfos(List<GalleryInfo> galleryInfos) {
        this.galleryInfos = galleryInfos;
    }
}
