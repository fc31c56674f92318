/*
 * Describes one job category by ID, name, description and an enterprise flag, and offers the ID
 * and name as a FilterCondition option. The boolean cheaked flag holds its selection state and,
 * like every other field, is serialized.
 */
package com.lorbelix.kuaijiqianxian.model;

import com.lorbelix.kuaijiqianxian.imp.FilterCondition;

import java.io.Serializable;

/**
 * 功能描述：岗位分类
 */
public class PositionInfo implements FilterCondition, Serializable {
    private String positionID;//岗位ID
    private String positionName;//岗位名称
    private String positionDesc;//岗位描述
    private String isEnterprise;//是否企业岗位
    private boolean cheaked;//是否选中

    public String getPositionID() {
        return positionID;
    }

    public void setPositionID(String positionID) {
        this.positionID = positionID;
    }

    public String getPositionName() {
        return positionName;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    public void setPositionDesc(String positionDesc) {
        this.positionDesc = positionDesc;
    }

    public void setIsEnterprise(String isEnterprise) {
        this.isEnterprise = isEnterprise;
    }

    public boolean isCheaked() {
        return cheaked;
    }

    public void setCheaked(boolean cheaked) {
        this.cheaked = cheaked;
    }

    /**
     * filterID and filterName read through the getters, returning positionID and positionName as
     * stored, null included.
     */
    @Override
    public String filterID() {
        return getPositionID();
    }

    @Override
    public String filterName() {
        return getPositionName();
    }
}
