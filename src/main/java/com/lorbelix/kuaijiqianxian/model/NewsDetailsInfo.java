/*
 * Holds everything a news detail screen shows in one object: the article's title, time, source,
 * comment count and favourite flag, its page and share data, related articles as NewsInfo items
 * and its comments as CommentInfo items. Every field is a plain mutable reference; counts and
 * flags stay strings and nothing here derives one field from another.
 */
package com.lorbelix.kuaijiqianxian.model;

import java.util.List;

/**
 * 功能描述：资讯详情
 */
public class NewsDetailsInfo {
    private String newsID;//资讯ID
    private String newsTitle;//标题
    private String addTime;//发布时间
    private String source;//来源
    /**
     * The comment count is a string copied as received; it is not computed from the size of
     * newsCommentInfos, so the two can differ.
     */
    private String commentNum;//评论数
    /**
     * Favourite flag as the string "0" or "1"; setting it changes only this object.
     */
    private String isCollect;//是否收藏：0否，1是
    /**
     * Two separate links are kept, linkUrl for the detail page and shareLinkUrl for sharing, and
     * neither falls back to the other when null.
     */
    private String linkUrl;//详情地址
    private String shareLinkUrl;//分享地址
    private String shareTitle;//分享标题
    private String shareContent;//分享内容
    private String shareImg;//分享图片
    /**
     * Related articles reuse NewsInfo, so each one's edit and select fields start at "0" as
     * initialised in that class.
     */
    private List<NewsInfo> relatedNewsRecommentInfos;//相关推荐资讯
    /**
     * Both lists are stored by reference and are null until set.
     */
    private List<CommentInfo> newsCommentInfos;//评论

    public void setNewsID(String newsID) {
        this.newsID = newsID;
    }

    public String getNewsTitle() {
        return newsTitle;
    }

    public void setNewsTitle(String newsTitle) {
        this.newsTitle = newsTitle;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public String getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(String isCollect) {
        this.isCollect = isCollect;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getShareLinkUrl() {
        return shareLinkUrl;
    }

    public void setShareLinkUrl(String shareLinkUrl) {
        this.shareLinkUrl = shareLinkUrl;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareImg() {
        return shareImg;
    }

    public void setShareImg(String shareImg) {
        this.shareImg = shareImg;
    }

    public List<NewsInfo> getRelatedNewsRecommentInfos() {
        return relatedNewsRecommentInfos;
    }

    public void setRelatedNewsRecommentInfos(List<NewsInfo> relatedNewsRecommentInfos) {
        this.relatedNewsRecommentInfos = relatedNewsRecommentInfos;
    }

    public List<CommentInfo> getNewsCommentInfos() {
        return newsCommentInfos;
    }

    public void setNewsCommentInfos(List<CommentInfo> newsCommentInfos) {
        this.newsCommentInfos = newsCommentInfos;
    }
}
