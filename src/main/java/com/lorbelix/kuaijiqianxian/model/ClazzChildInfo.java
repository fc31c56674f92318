/*
 * Second-level category entry that can nest further children of its own type, forming a tree. It
 * reports its ID and name as a FilterCondition. The checked flag lives on each node, so selection
 * state travels with the object.
 */
package com.lorbelix.kuaijiqianxian.model;

import com.lorbelix.kuaijiqianxian.imp.FilterCondition;

import java.io.Serializable;
import java.util.List;

public class ClazzChildInfo implements FilterCondition,Serializable {

    private String childClazzID;
    private String childClazzName;
    private String childClazzImg;//二级分类图片

    private String remark;

    /**
     * Children of this same type; unlike the list in ClazzInfo it has no default, so it is null
     * until set.
     */
    private List<ClazzChildInfo> clazzChildInfos;

    /**
     * Starts false; only setChecked changes it.
     */
    private  boolean  isChecked=false;//判断是否选中

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getChildClazzImg() {
        return childClazzImg;
    }

    public void setChildClazzImg(String childClazzImg) {
        this.childClazzImg = childClazzImg;
    }

    public List<ClazzChildInfo> getClazzChildInfos() {
        return clazzChildInfos;
    }

    public void setClazzChildInfos(List<ClazzChildInfo> clazzChildInfos) {
        this.clazzChildInfos = clazzChildInfos;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getChildClazzID() {
        return childClazzID;
    }
    public void setChildClazzID(String childClazzID) {
        this.childClazzID = childClazzID;
    }
    public String getChildClazzName() {
        return childClazzName;
    }
    public void setChildClazzName(String childClazzName) {
        this.childClazzName = childClazzName;
    }

    /**
     * filterID and filterName delegate to the getters, so the filter view always matches the
     * current childClazzID and childClazzName.
     */
    @Override
    public String filterID() {
        return getChildClazzID();
    }

    @Override
    public String filterName() {
        return getChildClazzName();
    }
}
