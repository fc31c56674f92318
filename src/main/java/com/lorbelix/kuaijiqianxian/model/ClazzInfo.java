/*
 * Top-level category with its own selected flag, image and remark and a list of ClazzChildInfo
 * children; like its children it reports ID and name as a FilterCondition. The class keeps no link
 * between childCount and the list, so both must be set separately.
 */
package com.lorbelix.kuaijiqianxian.model;

import com.lorbelix.kuaijiqianxian.imp.FilterCondition;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ClazzInfo implements FilterCondition,Serializable {
    private String clazzID;
    private String clazzName;
    private boolean isSelected = false;
    /**
     * Stored as given and not derived from clazzChildInfos.size(), so the two can differ.
     */
    private int childCount;
    /**
     * Starts as an empty ArrayList, so getClazzChildInfos is non-null unless setClazzChildInfos is
     * passed null; the setter replaces the list reference.
     */
    private List<ClazzChildInfo> clazzChildInfos=new ArrayList<>();

    private String clazzImg;//分类一图片
    private String remark;

    public ClazzInfo() {
    }

    /**
     * Fills only ID, name and selected flag; childCount stays 0, image and remark stay null and
     * the child list stays empty.
     */
    public ClazzInfo(String clazzID, String clazzName, boolean isSelected) {
        this.clazzID = clazzID;
        this.clazzName = clazzName;
        this.isSelected = isSelected;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getClazzImg() {
        return clazzImg;
    }

    public void setClazzImg(String clazzImg) {
        this.clazzImg = clazzImg;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getClazzID() {
        return clazzID;
    }
    public void setClazzID(String clazzID) {
        this.clazzID = clazzID;
    }
    public String getClazzName() {
        return clazzName;
    }
    public void setClazzName(String clazzName) {
        this.clazzName = clazzName;
    }

    public int getChildCount() {
        return childCount;
    }

    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }

    public List<ClazzChildInfo> getClazzChildInfos() {
        return clazzChildInfos;
    }

    public void setClazzChildInfos(List<ClazzChildInfo> clazzChildInfos) {
        this.clazzChildInfos = clazzChildInfos;
    }

    /**
     * Both filter methods return the current ID and name through their getters.
     */
    @Override
    public String filterID() {
        return getClazzID();
    }

    @Override
    public String filterName() {
        return getClazzName();
    }


}
