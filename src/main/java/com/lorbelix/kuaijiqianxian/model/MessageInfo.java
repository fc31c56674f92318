/*
 * Holds one system message: ID, title, related ID, type code, body, time, detail link, type icon
 * and read flag, all strings stored as given with no conversion.
 */
package com.lorbelix.kuaijiqianxian.model;

/**
 * 功能描述：系统消息
 */
public class MessageInfo {
    private String infoID;//消息ID
    private String title;//标题
    private String logoID;//关联ID
    private String type;//消息类型
    private String content;//内容
    /**
     * The time is kept as the text received; no date parsing happens here.
     */
    private String addTime;//时间
    private String infoUrl;//详情地址
    private String typeImg;//类型图标
    /**
     * A string flag, "0" or "1", so reading it needs a string comparison such as
     * "1".equals(isRead) rather than a numeric or boolean test.
     */
    private String isRead;//是否已读：0否，1是

    public String getInfoID() {
        return infoID;
    }

    public void setInfoID(String infoID) {
        this.infoID = infoID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLogoID(String logoID) {
        this.logoID = logoID;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setInfoUrl(String infoUrl) {
        this.infoUrl = infoUrl;
    }

    public void setTypeImg(String typeImg) {
        this.typeImg = typeImg;
    }

    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }
}
