/*
 * Models one post in the moments feed, built from string fields, and derives a few display values
 * from them on demand. getObject builds a MomentsTextObject from txtJson the first time it is
 * called on a text post, and reuses it afterwards. getDynamicContent chooses the text to show
 * based on shareID and msgType, then caches it. isShare and isPublishUser compute flags from the
 * same fields. Other fields carry local-only state, such as upload progress, a local image list
 * and measured line count, next to the data about the post, its author and the sharer.
 */
package com.lorbelix.kuaijiqianxian.model.Moments;

import android.text.TextUtils;

import com.lorbelix.kuaijiqianxian.model.GalleryInfo;
import com.lorbelix.kuaijiqianxian.utils.TurnsUtils;

import java.io.Serializable;
import java.util.List;

public class DynamicInfo implements Serializable {
    /**
     * Cache for getObject; it stays null until getObject builds it or setContentObject supplies
     * one.
     */
    private MomentsContentObject contentObject;

    /**
     * Builds the content object lazily, and only when none is cached. msgType must be non-null
     * here, because a switch on a null String throws. Example: msgType "0" with txtJson set gives
     * a MomentsTextObject, and later calls return that same instance. With msgType "1" and nothing
     * set, every call returns null.
     */
    public MomentsContentObject getObject() {

        if (contentObject == null) {
            // Only "0" (text) has a case, so image and video posts get a content object only
            // through setContentObject.
            switch (this.msgType) {
                case "0":
                    contentObject = new MomentsTextObject(getTxtJson());
                    break;
            }
        }
        return contentObject;
    }

    public void setContentObject(MomentsContentObject contentObject) {
        this.contentObject = contentObject;
    }

    public MomentsContentObject getContentObject() {
        return contentObject;
    }

    public int getContentState() {
        return contentState;
    }

    public void setContentState(int contentState) {
        this.contentState = contentState;
    }

    /**
     * Starts at -1, not 0, so the unset value differs from any state that is set later.
     */
    private int contentState = -1;

    public int getContentLineCount() {
        return contentLineCount;
    }

    public void setContentLineCount(int contentLineCount) {
        this.contentLineCount = contentLineCount;
    }

    /**
     * Starts at -1, so an unmeasured count can be told apart from a real count of zero lines.
     */
    private int contentLineCount = -1;//内容的行数


    public List<GalleryInfo> getLocalGalleryInfos() {
        return localGalleryInfos;
    }

    public void setLocalGalleryInfos(List<GalleryInfo> localGalleryInfos) {
        this.localGalleryInfos = localGalleryInfos;
    }

    /**
     * Kept apart from galleryInfos so that local compressed images can be held while the post has
     * only a local copy.
     */
    private List<GalleryInfo> localGalleryInfos;//本地上传图片的地址列表（压缩）

    public int getUploadProgress() {
        return uploadProgress;
    }

    public void setUploadProgress(int uploadProgress) {
        this.uploadProgress = uploadProgress;
    }

    /**
     * Starts at 0 and is only changed through setUploadProgress; nothing here limits its range.
     */
    private int uploadProgress = 0;//上传的进度

    /**
     * Compares the post's userID with currentUserID, which has to be filled in through
     * setCurrentUserID first. If currentUserID is still null the result is false. userID itself
     * must not be null, because equals is called on it.
     */
    public boolean isPublishUser() {
        return userID.equals(currentUserID);
    }

    public void setCurrentUserID(String currentUserID) {//设置当前用户id
        this.currentUserID = currentUserID;
    }

    public String getCurrentUserID() {
        return currentUserID;
    }

    private String currentUserID;

    /**
     * Counts as shared when shareID is a positive integer and msgType is not "2". Example: shareID
     * "5" with msgType "0" gives true. shareID "5" with msgType "2" gives false. shareID "0" gives
     * false for any type.
     */
    public boolean isShare() {
        return (TurnsUtils.getInt(shareID, 0) > 0 && !"2".equals(msgType));

    }

    public String getShareReason() {
        return shareReason;
    }

    /**
     * 是否是本地临时的
     */
    private boolean isLocal = false;


    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    /**
     * 动态ID
     */
    private String wordsId;
    /**
     * 动态内容
     */
    private String content;
    /**
     * Cached result of getDynamicContent. It can also be set directly through setDynamicContent.
     */
    private String dynamicContent;
    /**
     * 点赞数
     */
    private String praiseNum;
    /**
     * 分享ID，大于0时为分享的动态
     */
    private String shareID;
    private String commentNum;
    private String publishTime;
    /**
     * 内容类型（0.文字;1.图片;2.视频）
     */
    private String msgType;
    private String remarks;
    private String isPraise;

    /**
     * 0：未点赞，1：赞了
     */
    public String getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(String isPraise) {
        this.isPraise = isPraise;
    }

    /**
     * Works this value out only while the cache is null or empty, so after a non-empty result it
     * no longer follows changes to content. An empty result is worked out again on each call.
     */
    public String getDynamicContent() {
        if (TextUtils.isEmpty(dynamicContent)) {
            dynamicContent = getContent();
            // A shared post shows its content only when it is text. Example: shareID "7" with
            // msgType "1" gives "". shareID "7" with msgType "0" gives content. shareID "0" always
            // gives content.
            if (TurnsUtils.getInt(shareID, 0) > 0) {
                // As with getObject, msgType must be non-null here.
                switch (msgType) {
                    case "0"://文字
                        dynamicContent = content;
                        break;
                    case "1"://图片
                    case "2"://视频
                    default:
                        dynamicContent = "";
                        break;
                }
            }
        }
        return dynamicContent;
    }

    /**
     * 用户信息
     */
    private String userID;
    private String userName;
    private String headImg;
    private String loginName;
    private String sex;
    private String age;
    private String address;
    private String distance;
    private String lat;
    private String lng;
    /**
     * JSON source that getObject passes to MomentsTextObject for text posts.
     */
    private String txtJson;
    private String locationKeyID;
    private String locationSource;
    private String shareUrl;
    private String videoUrl;
    private String videoCover;


    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    private String voiceUrl;

    /**
     * 关注状态 0：未关注  1:已关注
     */
    private String isFollow;

    /**
     * 认证状态
     */
    private String userCertState;
    /**
     * Praise, comment and gallery lists are only stored and returned through their accessors;
     * nothing here fills them.
     */
    private List<MomentsPraiseInfo> praiseInfos;
    private List<MomentsCommentInfo> commentInfos;
    private List<GalleryInfo> galleryInfos;

    public String getShareID() {
        return shareID;
    }

    public void setShareID(String shareID) {
        this.shareID = shareID;
    }

    public String getAuthorUserID() {
        return authorUserID;
    }

    public void setAuthorUserID(String authorUserID) {
        this.authorUserID = authorUserID;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    //分享人的id和名字
    private String authorUserID;
    private String authorName;

    public String getLocationKeyID() {
        return locationKeyID;
    }

    public void setLocationKeyID(String locationKeyID) {
        this.locationKeyID = locationKeyID;
    }

    public String getLocationSource() {
        return locationSource;
    }

    public void setLocationSource(String locationSource) {
        this.locationSource = locationSource;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getTxtJson() {
        return txtJson;
    }

    public void setTxtJson(String txtJson) {
        this.txtJson = txtJson;
    }

    public List<MomentsPraiseInfo> getPraiseInfos() {
        return praiseInfos;
    }

    public void setPraiseInfos(List<MomentsPraiseInfo> praiseInfos) {
        this.praiseInfos = praiseInfos;
    }

    public List<MomentsCommentInfo> getCommentInfos() {
        return commentInfos;
    }

    public void setCommentInfos(List<MomentsCommentInfo> commentInfos) {
        this.commentInfos = commentInfos;
    }

    public List<GalleryInfo> getGalleryInfos() {
        return galleryInfos;
    }

    public void setGalleryInfos(List<GalleryInfo> galleryInfos) {
        this.galleryInfos = galleryInfos;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getLogoID() {
        return logoID;
    }

    public void setLogoID(String logoID) {
        this.logoID = logoID;
    }

    /**
     * Setter named setWordsID for the field wordsId, whose getter is getWordsId.
     */
    public void setWordsID(String wordsId) {
        this.wordsId = wordsId;
    }

    private String logoID;

    public void setShareReason(String shareReason) {
        this.shareReason = shareReason;
    }

    private String shareReason;

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getNearbyMerchantID() {
        return nearbyMerchantID;
    }

    public void setNearbyMerchantID(String nearbyMerchantID) {
        this.nearbyMerchantID = nearbyMerchantID;
    }

    private String nearbyMerchantID;

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getVideoCover() {
        return videoCover;
    }

    public void setVideoCover(String videoCover) {
        this.videoCover = videoCover;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getWordsId() {
        return wordsId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(String praiseNum) {
        this.praiseNum = praiseNum;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(String isFollow) {
        this.isFollow = isFollow;
    }

    public String getUserCertState() {
        return userCertState;
    }

    public void setUserCertState(String userCertState) {
        this.userCertState = userCertState;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    /**
     * Setting null or "" here makes the next getDynamicContent call work the value out again from
     * content, shareID and msgType.
     */
    public void setDynamicContent(String dynamicContent) {
        this.dynamicContent = dynamicContent;
    }
}
