/*
 * Maps a MIME type string to one of three integer media kinds: image 1, video 2 and audio 3.
 * ofImage and ofVideo return the same constants.
 */
package com.zenvirix.hhsoftlibrarykit.picture.config;

/**
 * 媒体类型：选择模式与MIME类型的对应
 */
public class PictureMimeType {
    private static final int TYPE_IMAGE = 1;
    private static final int TYPE_VIDEO = 2;
    private static final int TYPE_AUDIO = 3;

    /** 图片 */
    public static int ofImage() {
        return TYPE_IMAGE;
    }

    /** 视频 */
    public static int ofVideo() {
        return TYPE_VIDEO;
    }

    /**
     * 根据MIME类型获取媒体类型，无法识别时按图片处理
     *
     * @param pictureType MIME类型，如image/jpeg、video/mp4
     */
    public static int isPictureType(String pictureType) {
        // This is a prefix match, so "video/mp4" gives 2. A null type falls through to the image
        // code, as does one like "text/plain".
        if (pictureType != null) {
            if (pictureType.startsWith("video")) {
                return TYPE_VIDEO;
            }
            if (pictureType.startsWith("audio")) {
                return TYPE_AUDIO;
            }
        }
        return TYPE_IMAGE;
    }
}
