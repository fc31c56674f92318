/*
 * Collects the inputs for publishing a post and turns them into two maps for a request:
 * initParamMap gives the text fields under their request keys, and initFileMap gives file paths
 * keyed by upload slot. Fields are set through the setters first, and both maps are built fresh on
 * each call from the current field values, so a map returned earlier does not reflect later setter
 * calls.
 */
package com.lorbelix.kuaijiqianxian.param;

import android.text.TextUtils;

import com.zenvirix.module.upload.BaseUploadImageVideoModel;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 发表动态参数
 */
public class MomentsPublishReq {
    private String userId;//用户ID
    private String loginName;//登录名
    private String la;//纬度
    private String lo;//经度
    private String content;//动态内容
    private String msgId;//本地生成的动态ID
    /**
     * 所在位置，没有选择位置时为空字符串
     */
    private String address = "";
    /**
     * 视频封面和视频文件路径
     */
    private String videoImagePath;
    private String videoPath;
    /**
     * 图片文件
     */
    private List<BaseUploadImageVideoModel> galleryList;

    /**
     * 普通参数，返回的map可以继续添加参数
     */
    public Map<String, String> initParamMap() {
        // A HashMap, so key order is not kept; unset fields such as latitude go in as null values
        // rather than being skipped.
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("user_id", userId);
        paramMap.put("login_name", loginName);
        paramMap.put("la", la);
        paramMap.put("lo", lo);
        paramMap.put("content", content);
        paramMap.put("msg_id", msgId);
        // address starts as an empty string, so unless setAddress(null) is called it is sent as ""
        // rather than null.
        paramMap.put("address", address);
        return paramMap;
    }

    /**
     * 文件参数：图片为"img_位置_是否加水印"，视频为"video_0_cover"和"video_0"
     */
    public Map<String, String> initFileMap() {
        // LinkedHashMap keeps insertion order, so images come first in list order, then the video
        // cover, then the video.
        Map<String, String> fileMap = new LinkedHashMap<>();
        // A null or empty gallery list adds no image keys.
        if (null != galleryList && galleryList.size() > 0) {
            for (int i = 0; i < galleryList.size(); i++) {
                BaseUploadImageVideoModel model = galleryList.get(i);
                // Entries whose thumbImage is exactly "add" are skipped and get no key.
                if (!"add".equals(model.getThumbImage())) {
                    // The index is the position in galleryList, not a count of added files, so
                    // skipped entries leave gaps: with items a.jpg, "add", b.jpg and a watermark
                    // only on b.jpg, the keys are img_0_0 and img_2_1.
                    fileMap.put("img_" + i + "_" + (model.isWaterMake() ? "1" : "0"), model.getThumbImage());
                }
            }
        }
        // Video entries are added only when both the cover and the video path are non-empty; with
        // just one of them set, neither is sent.
        if (!TextUtils.isEmpty(videoImagePath) && !TextUtils.isEmpty(videoPath)) {
            fileMap.put("video_0_cover", videoImagePath);
            fileMap.put("video_0", videoPath);
        }
        return fileMap;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setLa(String la) {
        this.la = la;
    }

    public void setLo(String lo) {
        this.lo = lo;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setVideoImagePath(String videoImagePath) {
        this.videoImagePath = videoImagePath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setGalleryList(List<BaseUploadImageVideoModel> galleryList) {
        this.galleryList = galleryList;
    }
}
