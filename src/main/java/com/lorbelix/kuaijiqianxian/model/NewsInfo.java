/*
 * Holds one news list entry: ID, title, category, comment count, link, favourite ID and image
 * list, plus two local string flags for an edit-and-select list mode.
 */
package com.lorbelix.kuaijiqianxian.model;

import java.util.List;

/**
 * 功能描述：资讯
 */
public class NewsInfo {
    private String newsID;//资讯ID
    private String newsTitle;//标题
    private String newsClassName;//分类名称
    private String commentNum;//评论数
    private String newsUrl;//资讯地址
    /**
     * The favourite record ID is a separate value from newsID.
     */
    private String collectID;//收藏ID
    /**
     * Starts as "0" rather than null, so "1".equals(isEdit) is false on a new object and the
     * getter returns null only after setIsEdit(null).
     */
    private String isEdit = "0";//是否编辑状态：0否，1是
    /**
     * Same convention as isEdit: "0" by default and "1" when selected; the setter accepts any
     * string without checking.
     */
    private String isSelect = "0";//是否选中：0否，1是
    private List<GalleryInfo> newsGalleryInfos;//资讯图片

    public String getNewsID() {
        return newsID;
    }

    public void setNewsID(String newsID) {
        this.newsID = newsID;
    }

    public String getNewsTitle() {
        return newsTitle;
    }

    public void setNewsTitle(String newsTitle) {
        this.newsTitle = newsTitle;
    }

    public String getNewsClassName() {
        return newsClassName;
    }

    public void setNewsClassName(String newsClassName) {
        this.newsClassName = newsClassName;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public void setNewsUrl(String newsUrl) {
        this.newsUrl = newsUrl;
    }

    public void setCollectID(String collectID) {
        this.collectID = collectID;
    }

    public String getIsEdit() {
        return isEdit;
    }

    public void setIsEdit(String isEdit) {
        this.isEdit = isEdit;
    }

    public String getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(String isSelect) {
        this.isSelect = isSelect;
    }

    public List<GalleryInfo> getNewsGalleryInfos() {
        return newsGalleryInfos;
    }

    public void setNewsGalleryInfos(List<GalleryInfo> newsGalleryInfos) {
        this.newsGalleryInfos = newsGalleryInfos;
    }
}
