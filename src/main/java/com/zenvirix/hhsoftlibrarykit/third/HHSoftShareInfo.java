/*
 * Collects everything a share call needs: the launching Activity, title and description texts, a
 * link, a network image URL or local image path, a thumbnail bitmap, and int selectors for WeChat
 * content type, WeChat scene and QQ content type. It is a plain mutable holder with no validation.
 * The three selectors start at 0 as int fields, which means a web page, a chat session and a link
 * unless a caller sets them.
 */
package com.zenvirix.hhsoftlibrarykit.third;

import android.app.Activity;
import android.graphics.Bitmap;

/**
 * 第三方分享的内容
 */
public class HHSoftShareInfo {
    private Activity activity;
    private String shareTitle;
    private String shareDesc;
    private String linkUrl;
    private String imageUrl;
    private String localImagePath;
    private Bitmap thumpBitmap;
    /** 微信分享类型：0 网页，1 只分享图片 */
    private int wechatShareType;
    /** 微信分享场景：0 会话，1 朋友圈 */
    private int wechatShareScene;
    /** QQ 分享类型：0 链接，1 只分享图片 */
    private int qqShareType;

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareDesc() {
        return shareDesc;
    }

    public void setShareDesc(String shareDesc) {
        this.shareDesc = shareDesc;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    /** 网络图片地址 */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /** 本地图片路径（尚未写入的文件） */
    public void setLocalImagePath(String localImagePath) {
        this.localImagePath = localImagePath;
    }

    public Bitmap getThumpBitmap() {
        return thumpBitmap;
    }

    /** 缩略图，只分享图片时即分享的图片 */
    public void setThumpBitmap(Bitmap thumpBitmap) {
        this.thumpBitmap = thumpBitmap;
    }

    public int getWechatShareType() {
        return wechatShareType;
    }

    /**
     * The setters for the three selectors store the value without a range check, so callers must
     * pass 0 or 1 for the documented meanings to hold.
     */
    public void setWechatShareType(int wechatShareType) {
        this.wechatShareType = wechatShareType;
    }

    public void setWechatShareScene(int wechatShareScene) {
        this.wechatShareScene = wechatShareScene;
    }

    public int getQqShareType() {
        return qqShareType;
    }

    public void setQqShareType(int qqShareType) {
        this.qqShareType = qqShareType;
    }
}
