/*
 * Describes one category by ID and name and exposes both through FilterCondition, so the object
 * can serve as a filter option; being Serializable, all three fields, the selected flag included,
 * are part of its serialized form.
 */
package com.lorbelix.kuaijiqianxian.model;

import com.lorbelix.kuaijiqianxian.imp.FilterCondition;

import java.io.Serializable;

/**
 * 功能描述：分类（资讯分类、热搜词、群类型）
 */
public class ClassInfo implements FilterCondition, Serializable {
    private String classID;//分类ID
    private String className;//分类名称
    private boolean selected;//是否选中

    public String getClassID() {
        return classID;
    }

    public void setClassID(String classID) {
        this.classID = classID;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * The filter ID and name are read through the getters, returning classID and className as
     * stored, null included.
     */
    @Override
    public String filterID() {
        return getClassID();
    }

    @Override
    public String filterName() {
        return getClassName();
    }
}
