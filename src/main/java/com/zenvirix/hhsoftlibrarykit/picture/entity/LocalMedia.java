/*
 * Holds one picked media file: its path, an optional compressed copy's path, a flag for whether
 * compression wrote a new file, and the MIME type string that PictureMimeType.isPictureType
 * accepts.
 */
package com.zenvirix.hhsoftlibrarykit.picture.entity;

/**
 * 选择返回的本地媒体
 */
public class LocalMedia {
    /** 本地文件路径 */
    private String path;
    /** 压缩后的路径，未要求压缩时为空 */
    private String compressPath = "";
    /** 是否重新压缩生成了文件 */
    private boolean compressed;
    /** MIME类型 */
    private String pictureType;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Starts as an empty string rather than null, so callers get "" until setCompressPath replaces
     * it.
     */
    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }

    public String getPictureType() {
        return pictureType;
    }

    public void setPictureType(String pictureType) {
        this.pictureType = pictureType;
    }
}
