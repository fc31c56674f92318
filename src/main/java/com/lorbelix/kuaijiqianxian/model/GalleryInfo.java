/*
 * Describes one gallery image in up to three sizes and serves it through ImageBrowerInterface,
 * filling gaps by falling back between sizes. The GIF check and the size lookup both work on the
 * value bigImage returns, and the size lookup picks a network or local reader by its form.
 */
package com.lorbelix.kuaijiqianxian.model;

import android.text.TextUtils;

import com.zenvirix.hhsoftlibrarykit.utils.HHSoftFileUtils;
import com.lorbelix.kuaijiqianxian.imp.ImageBrowerInterface;
import com.lorbelix.kuaijiqianxian.utils.ImageUtils;

import java.util.Map;

public class GalleryInfo implements ImageBrowerInterface {
    private String galleryID;
    private String thumbImg;
    private String bigImg;
    private String sourceImg;
    private String imgType;
    /**
     * Defaults to "1" for every new instance; setIsWaterMaek replaces it with any string.
     */
    private String isWaterMaek ="1";
    private boolean isSelect=false;


    public String getGalleryID() {
        return galleryID;
    }

    public void setGalleryID(String galleryID) {
        this.galleryID = galleryID;
    }

    public String getThumbImg() {
        return thumbImg;
    }

    public void setThumbImg(String thumbImg) {
        this.thumbImg = thumbImg;
    }

    public String getBigImg() {
        return bigImg;
    }

    public void setBigImg(String bigImg) {
        this.bigImg = bigImg;
    }

    public String getSourceImg() {
        return sourceImg;
    }

    public void setSourceImg(String sourceImg) {
        this.sourceImg = sourceImg;
    }

    public String getImgType() {
        return imgType;
    }

    public void setImgType(String imgType) {
        this.imgType = imgType;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getIsWaterMaek() {
        return isWaterMaek;
    }

    public void setIsWaterMaek(String isWaterMaek) {
        this.isWaterMaek = isWaterMaek;
    }

    @Override
    public String thumbImage() {
        return thumbImg;
    }

    /**
     * Falls back to thumbImg when bigImg is null or empty: with bigImg "" and thumbImg "t.jpg" it
     * returns "t.jpg".
     */
    @Override
    public String bigImage() {
        return TextUtils.isEmpty(bigImg) ? thumbImg : bigImg;
    }

    @Override
    public String sourceImage() {
        return sourceImg;
    }

    @Override
    public String imageType() {
        return imgType;
    }

    /**
     * Returns sourceImg if non-empty, else bigImg; it uses the bigImg field, not bigImage(), so
     * this path never falls back to thumbImg.
     */
    @Override
    public String videoPath() {
        return TextUtils.isEmpty(sourceImg) ? bigImg : sourceImg;
    }

    /**
     * Compares the type reported for the bigImage() value with IMAGE_GIF, so when bigImg is empty
     * the thumbnail is the one checked.
     */
    @Override
    public boolean isGif() {
        return HHSoftFileUtils.FileType.IMAGE_GIF == HHSoftFileUtils.fileTypeForImageData(bigImage());
    }

    /**
     * Measures the bigImage() value with the network helper when it is an HTTP URL and the local
     * helper otherwise; nothing is cached, so each call measures again.
     */
    @Override
    public Map<String, Integer> widthAndHeight() {
        if (HHSoftFileUtils.isHttpUrl(bigImage())) {
            return ImageUtils.setNetImageSize(bigImage());
        } else {
            return ImageUtils.setLocalImageSize(bigImage());
        }
    }
}
