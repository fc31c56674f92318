/*
 * Holds one image or video item for display and upload, built from a picked local media entry, a
 * bare path, a type plus path, or a gallery record. Type "1" marks an image and "2" a video, and
 * each constructor fills the thumbnail, large image, source image and video path according to that
 * type. The viewer methods read these fields back, with bigImage() falling back to the thumbnail
 * so GIF detection and size lookup still work on items that only have a thumbnail.
 */
package com.zenvirix.module.upload;

import android.text.TextUtils;

import com.zenvirix.hhsoftlibrarykit.picture.config.PictureMimeType;
import com.zenvirix.hhsoftlibrarykit.picture.entity.LocalMedia;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftFileUtils;
import com.lorbelix.kuaijiqianxian.imp.ImageBrowerInterface;
import com.lorbelix.kuaijiqianxian.model.GalleryInfo;
import com.lorbelix.kuaijiqianxian.utils.ImageUtils;

import java.util.Map;

public class BaseUploadImageVideoModel implements ImageBrowerInterface {
    /**
     * Stays "0" unless the gallery constructor or the setter assigns an ID.
     */
    private String galleryId = "0";
    private String type = "1";
    private String thumbImage = "";
    private String bigImage = "";
    private String sourceImage = "";
    private String videoPath = "";
    private boolean isWaterMake = true;
    /**
     * Only the gallery constructor and setLocal change this from true.
     */
    private boolean isLocal = true;

    public BaseUploadImageVideoModel(LocalMedia localMedia) {
        // A media entry whose category matches the video category gets "2"; every other entry is
        // treated as an image, "1".
        type = PictureMimeType.ofVideo() == PictureMimeType.isPictureType(localMedia.getPictureType()) ? "2" : "1";
        if ("2".equals(type)) {
            // For videos, both the thumbnail and the large image are a thumbnail made from the
            // video file, and the file itself goes to videoPath.
            bigImage = thumbImage = ImageUtils.videoThumbImage(localMedia.getPath());
            videoPath = localMedia.getPath();
        } else {
            // Images use the compressed copy when one exists, otherwise the original path.
            thumbImage = localMedia.isCompressed() ? localMedia.getCompressPath() : localMedia.getPath();
            bigImage = localMedia.isCompressed() ? localMedia.getCompressPath() : localMedia.getPath();
        }
    }

    /**
     * Only the thumbnail is set, so bigImage stays empty and bigImage() returns this path.
     */
    public BaseUploadImageVideoModel(String path) {
        this.type = "1";
        this.thumbImage = path;
    }

    /**
     * The type is stored exactly as given and is not checked.
     */
    public BaseUploadImageVideoModel(String type, String path) {
        this.type = type;
        this.thumbImage = path;
    }

    public BaseUploadImageVideoModel(GalleryInfo galleryInfo, boolean isLocal) {
        this.galleryId = galleryInfo.getGalleryID();
        // A null or empty image type defaults to image.
        this.type = TextUtils.isEmpty(galleryInfo.getImgType()) ? "1" : galleryInfo.getImgType();
        if ("2".equals(this.type)) {
            this.thumbImage = galleryInfo.getThumbImg();
            this.bigImage = galleryInfo.getBigImg();
            // For videos the source field holds the video file, so sourceImage stays empty.
            this.videoPath = galleryInfo.getSourceImg();
        } else {
            this.thumbImage = galleryInfo.getThumbImg();
            this.bigImage = galleryInfo.getBigImg();
            this.sourceImage = galleryInfo.getSourceImg();
        }
        this.isLocal = isLocal;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    public boolean isWaterMake() {
        return isWaterMake;
    }

    public void setWaterMake(boolean waterMake) {
        isWaterMake = waterMake;
    }

    public String getGalleryId() {
        return galleryId;
    }

    public void setGalleryId(String galleryId) {
        this.galleryId = galleryId;
    }

    public String getThumbImage() {
        return thumbImage;
    }

    public void setThumbImage(String thumbImage) {
        this.thumbImage = thumbImage;
    }

    public String getBigImage() {
        return bigImage;
    }

    public void setBigImage(String bigImage) {
        this.bigImage = bigImage;
    }

    public String getSourceImage() {
        return sourceImage;
    }

    public void setSourceImage(String sourceImage) {
        this.sourceImage = sourceImage;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String thumbImage() {
        return this.thumbImage;
    }

    @Override
    public String bigImage() {
        // For example, an item built from a path alone has an empty bigImage, so this returns that
        // path.
        return TextUtils.isEmpty(this.bigImage) ? this.thumbImage : this.bigImage;
    }

    @Override
    public String sourceImage() {
        return this.sourceImage;
    }

    @Override
    public String imageType() {
        return this.type;
    }

    @Override
    public boolean isGif() {
        // True if the file-type check reports a GIF or if the string simply ends in "gif".
        return HHSoftFileUtils.FileType.IMAGE_GIF == HHSoftFileUtils.fileTypeForImageData(bigImage()) || bigImage().endsWith("gif");
    }

    @Override
    public Map<String, Integer> widthAndHeight() {
        // HTTP URLs are measured through the network helper; anything else is read as a local
        // file.
        if (HHSoftFileUtils.isHttpUrl(this.bigImage())) {
            return ImageUtils.setNetImageSize(this.bigImage());
        }
        return ImageUtils.setLocalImageSize(bigImage());
    }

    @Override
    public String videoPath() {
        return videoPath;
    }
}
