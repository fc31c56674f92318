/*
 * Records one like on a post: the liker's ID and nickname plus remark, sex and avatar, in a
 * serializable object.
 */
package com.lorbelix.kuaijiqianxian.model.Moments;

import java.io.Serializable;

/**
 * 功能描述：动态的点赞
 */
public class MomentsPraiseInfo implements Serializable {
    private String praiseUserID;//点赞人ID
    private String praiseUserName;//点赞人昵称
    private String remarks;//备注
    private String sex;//性别
    private String headImg;//头像

    /**
     * Leaves every field null; values are then filled through the setters.
     */
    public MomentsPraiseInfo() {
    }

    /**
     * Sets only the liker's ID and name; remark, sex and avatar stay null until their setters run.
     */
    public MomentsPraiseInfo(String praiseUserID, String praiseUserName) {
        this.praiseUserID = praiseUserID;
        this.praiseUserName = praiseUserName;
    }

    public String getPraiseUserID() {
        return praiseUserID;
    }

    public void setPraiseUserID(String praiseUserID) {
        this.praiseUserID = praiseUserID;
    }

    public String getPraiseUserName() {
        return praiseUserName;
    }

    public void setPraiseUserName(String praiseUserName) {
        this.praiseUserName = praiseUserName;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }
}
