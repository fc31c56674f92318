/*
 * Holds the tag data list and builds one view per item for a tag flow layout, and tells its one
 * registered layout to rebuild when notifyDataChanged is called.
 */
package com.lorbelix.kuaijiqianxian.view.FlowLayout;

import android.view.View;

import java.util.List;

/**
 * 标签流式布局的数据适配器
 */
public abstract class TagAdapter<T> {
    private List<T> datas;
    private OnDataChangedListener onDataChangedListener;

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    /** 获取标签个数 */
    public int getCount() {
        // A null list counts as no tags, so the layout never calls getItem on it.
        return datas == null ? 0 : datas.size();
    }

    /** 获取标签数据 */
    public T getItem(int position) {
        return datas.get(position);
    }

    /** 数据改变后刷新标签 */
    public void notifyDataChanged() {
        if (onDataChangedListener != null) {
            onDataChangedListener.onChanged();
        }
    }

    /**
     * Package-private so only layouts in this package register; a later call replaces the earlier
     * listener.
     */
    void setOnDataChangedListener(OnDataChangedListener listener) {
        this.onDataChangedListener = listener;
    }

    /**
     * 创建标签视图
     */
    public abstract View getView(FlowLayout parent, int position, T t);

    interface OnDataChangedListener {
        void onChanged();
    }
}
