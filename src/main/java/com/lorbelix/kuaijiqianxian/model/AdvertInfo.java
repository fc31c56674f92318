/*
 * Holds one advert's fields as plain strings and exposes them through ImageBrowerInterface, so an
 * advert can be passed wherever that interface is expected. Every image accessor maps onto the
 * single bigImg field. Instances are Serializable.
 */
package com.lorbelix.kuaijiqianxian.model;

import com.lorbelix.kuaijiqianxian.imp.ImageBrowerInterface;

import java.io.Serializable;
import java.util.Map;

/**
 * Description:广告的实体信息
 */
public class AdvertInfo implements ImageBrowerInterface,Serializable {

	/** 广告id */
	private String advertID;
	/** 图片 */
	private String bigImg;
	/** 网页链接 */
	private String linkURL;
	/** 标题 */
	private String advertTitle;

	/** 要分享链接的文章详情ID */
	private String keyID;

	/** 企业、个人、企业文章 业务类型 */
	private String advertType;
	/** 背景图片 */
	private String backgroundImg;

	public String getAdvertTitle() {
		return advertTitle;
	}

	public void setAdvertTitle(String advertTitle) {
		this.advertTitle = advertTitle;
	}

	public String getKeyID() {
		return keyID;
	}

	public void setKeyID(String keyID) {
		this.keyID = keyID;
	}

	public String getLinkURL() {
		return linkURL;
	}

	public void setLinkURL(String linkURL) {
		this.linkURL = linkURL;
	}

	public String getAdvertType() {
		return advertType;
	}

	public void setAdvertType(String advertType) {
		this.advertType = advertType;
	}

	public String getBigImg() {
		return bigImg;
	}

	public void setBigImg(String bigImg) {
		this.bigImg = bigImg;
	}

	public String getAdvertID() {
		return advertID;
	}

	public void setAdvertID(String advertID) {
		this.advertID = advertID;
	}

	public String getBackgroundImg() {
		return backgroundImg;
	}

	public void setBackgroundImg(String backgroundImg) {
		this.backgroundImg = backgroundImg;
	}

	/**
	 * thumbImage, bigImage and sourceImage all return bigImg, so setting bigImg changes all three
	 * at once.
	 */
	@Override
	public String thumbImage() {
		return bigImg;
	}

	@Override
	public String bigImage() {
		return bigImg;
	}

	@Override
	public String sourceImage() {
		return bigImg;
	}

	@Override
	public String imageType() {
		// No image type or size is kept for adverts, so imageType and widthAndHeight return null
		// and callers must handle that.
		return null;
	}

	/**
	 * Returns linkURL rather than any image field.
	 */
	@Override
	public String videoPath() {
		return linkURL;
	}

	@Override
	public Map<String, Integer> widthAndHeight() {
		return null;
	}

	/**
	 * Always false: no file type check is made here, unlike GalleryInfo.isGif.
	 */
	@Override
	public boolean isGif() {
		return false;
	}
}
