/*
 * Collects what one upload request needs and turns it into two maps: text parts as OkHttp
 * RequestBody values, and file parts keyed by field name with local paths as values. Callers set
 * the type in the constructor, fill in paths and the image list with setters, then call
 * initParamMap and initParamFileMap. A video or a voice clip is added only when both values of its
 * pair are set.
 */
package com.lorbelix.kuaijiqianxian.param;

import android.text.TextUtils;

import com.zenvirix.hhsoftlibrarykit.utils.HHSoftNetworkUtils;
import com.lorbelix.kuaijiqianxian.base.HuahanApplication;
import com.lorbelix.kuaijiqianxian.model.Moments.BaseFileInfoModel;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * 文件上传参数
 *
 */

public class FileUploadParamReq implements Serializable{
    /**
     * 图片水印
     */
    private String waterText = "";
    /**
     * 上传类型
     */
    private String type;
    /**
     * 视频文件路径
     */
    private String videoPath;
    /**
     * Cover image for the video; it is sent only when videoPath is also non-empty.
     */
    private String videoImagePath;
    /**
     * Sent only when voiceDuration is also non-empty.
     */
    private String voicePath;
    /**
     * Becomes part of the upload key, not a separate field; for example "15" gives the key
     * "voice_0_15".
     */
    private String voiceDuration;
    /**
     * 图片文件
     */
    private List<BaseFileInfoModel> imageList;

    public FileUploadParamReq(String type) {
        this.type = type;
    }

    /**
     * Always sends "type". When waterText is empty, which is its default, the watermark falls back
     * to "hchat:" plus the current login name from UserInfoUtils.
     */
    public Map<String, RequestBody> initParamMap() {
        Map<String, RequestBody> uploadReqMap = new HashMap<>();
        uploadReqMap.put("type", HHSoftNetworkUtils.toRequestBody(type));
        if (!TextUtils.isEmpty(waterText)) {
            uploadReqMap.put("waterText", HHSoftNetworkUtils.toRequestBody(waterText));
        }else{
            uploadReqMap.put("waterText", HHSoftNetworkUtils.toRequestBody("hchat:" + UserInfoUtils.getLoginName(HuahanApplication.getMyApplicationContext())));
        }
        return uploadReqMap;
    }

    /**
     * A LinkedHashMap keeps insertion order, so images come first, then the video cover and video,
     * then the voice clip. Each image key is built from its list index and watermark; for example
     * index 2 with watermark "1" gives "img_2_1". A null or empty imageList adds no image entries.
     */
    public Map<String, String> initParamFileMap() {
        Map<String, String> uploadFileMap = new LinkedHashMap<>();
        if (null != imageList && imageList.size() > 0) {
            for (int i = 0; i < imageList.size(); i++) {
                BaseFileInfoModel model = imageList.get(i);
                if (model.isGif()) {
                    uploadFileMap.put("img_" + i + "_" + model.getWaterMark(), model.getImagePath());
                }else{
                    uploadFileMap.put("img_" + i + "_" + model.getWaterMark(), model.getImagePath());
                }

            }
        }
        if (!TextUtils.isEmpty(videoImagePath) && !TextUtils.isEmpty(videoPath)) {
            uploadFileMap.put("video_0_cover", videoImagePath);
            uploadFileMap.put("video_0", videoPath);
        }
        if (!TextUtils.isEmpty(voicePath) && !TextUtils.isEmpty(voiceDuration)) {
            uploadFileMap.put("voice_0_" + voiceDuration, voicePath);
        }
        return uploadFileMap;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getWaterText() {
        return waterText;
    }

    public void setWaterText(String waterText) {
        this.waterText = waterText;
    }

    public List<BaseFileInfoModel> getImageList() {
        return imageList;
    }

    /**
     * Stores the given list reference, so changes the caller makes to it later show up in
     * initParamFileMap.
     */
    public void setImageList(List<BaseFileInfoModel> imageList) {
        this.imageList = imageList;
    }

    public String getVoicePath() {
        return voicePath;
    }

    public void setVoicePath(String voicePath) {
        this.voicePath = voicePath;
    }

    public String getVoiceDuration() {
        return voiceDuration;
    }

    public void setVoiceDuration(String voiceDuration) {
        this.voiceDuration = voiceDuration;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoImagePath() {
        return videoImagePath;
    }

    public void setVideoImagePath(String videoImagePath) {
        this.videoImagePath = videoImagePath;
    }
}
