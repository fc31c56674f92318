/*
 * Bundles the two lists of the recruitment landing page, adverts and job postings, as fields set
 * and read independently; neither setter copies its list, and each stays null until set.
 */
package com.lorbelix.kuaijiqianxian.model;

import java.util.List;

/**
 * 功能描述：招聘首页数据
 */
public class RecruitmentIndexInfo {
    private List<AdvertInfo> advertInfos;//广告
    private List<RecruitmentInfo> recruitmentInfos;//招聘列表

    public List<AdvertInfo> getAdvertInfos() {
        return advertInfos;
    }

    public void setAdvertInfos(List<AdvertInfo> advertInfos) {
        this.advertInfos = advertInfos;
    }

    public List<RecruitmentInfo> getRecruitmentInfos() {
        return recruitmentInfos;
    }

    public void setRecruitmentInfos(List<RecruitmentInfo> recruitmentInfos) {
        this.recruitmentInfos = recruitmentInfos;
    }
}
