/*
 * Holds one file path to be processed along with two settings: a watermark flag kept as a string
 * that starts at "1", and a compression flag that starts at true. Neither constructor touches
 * compression, so it stays on until setCompress(false) is called.
 */
package com.lorbelix.kuaijiqianxian.model.Moments;

import com.zenvirix.hhsoftlibrarykit.utils.HHSoftFileUtils;

public class BaseFileInfoModel {

    /**
     * 原始文件路径
     */
    private String imagePath;
    /**
     * 是否需要水印
     */
    private String waterMark = "1";

    /**
     * 是否需要压缩文件,默认需要压缩
     */
    private boolean isCompress = true;

    /**
     * 文件
     */
    public BaseFileInfoModel(String imagePath) {
        this.imagePath = imagePath;
    }

    public BaseFileInfoModel(String imagePath, String waterMark) {
        this.imagePath = imagePath;
        this.waterMark = waterMark;

    }

    /**
     * Asks HHSoftFileUtils for the image type of the data at imagePath, and returns true only when
     * that type is IMAGE_GIF.
     */
    public boolean isGif() {
        return HHSoftFileUtils.FileType.IMAGE_GIF == HHSoftFileUtils.fileTypeForImageData(imagePath);
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getWaterMark() {
        return waterMark;
    }

    public void setWaterMark(String waterMark) {
        this.waterMark = waterMark;
    }

    public boolean isCompress() {
        return isCompress;
    }

    public void setCompress(boolean compress) {
        isCompress = compress;
    }

}
