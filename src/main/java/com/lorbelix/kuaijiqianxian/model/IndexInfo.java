/*
 * Collects the adverts, news items and news classes that make up one home page result, each as a
 * list.
 */
package com.lorbelix.kuaijiqianxian.model;

import java.util.List;

/**
 * Description:返回首页信息的集合类
 */
public class IndexInfo {

	/** 广告信息 */
	private List<AdvertInfo> advertInfos;
	/** 新闻信息 */
	private List<NewsInfo> newsInfos;
	/** 新闻分类信息 */
	private List<ClassInfo> userNewsClassInfos;

	/**
	 * None of the lists has a default, so each getter returns null until its setter is called;
	 * setters store the list reference given.
	 */
	public List<AdvertInfo> getAdvertInfos() {
		return advertInfos;
	}

	public void setAdvertInfos(List<AdvertInfo> advertInfos) {
		this.advertInfos = advertInfos;
	}

	public List<NewsInfo> getNewsInfos() {
		return newsInfos;
	}

	public void setNewsInfos(List<NewsInfo> newsInfos) {
		this.newsInfos = newsInfos;
	}

	/**
	 * Holds ClassInfo entries, a different type from the ClazzInfo categories.
	 */
	public List<ClassInfo> getUserNewsClassInfos() {
		return userNewsClassInfos;
	}

	public void setUserNewsClassInfos(List<ClassInfo> userNewsClassInfos) {
		this.userNewsClassInfos = userNewsClassInfos;
	}
}
