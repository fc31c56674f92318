/*
 * Base for list adapters that keep the context and list they are given and answer count, item and
 * id from that list, leaving only getView to subclasses. The list is stored, not copied, so
 * changes the caller makes to it show after notifyDataSetChanged.
 */
package com.zenvirix.hhsoftlibrarykit.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类，直接使用传入的集合
 */
public abstract class HHSoftBaseAdapter<T> extends BaseAdapter {
    private Context context;
    private List<T> list;

    public HHSoftBaseAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
    }

    /** 集合为null时没有条目（如个人中心用本地缓存的用户信息时，考试列表为null） */
    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids change when items are inserted or removed.
        return position;
    }

    @Override
    public abstract View getView(int position, View convertView, ViewGroup parent);

    /** 获取上下文 */
    protected Context getContext() {
        return context;
    }

    /** 获取数据集合 */
    protected List<T> getList() {
        return list;
    }

    /** 根据ID获取控件 */
    @SuppressWarnings("unchecked")
    protected <V extends View> V getViewByID(View parent, int id) {
        // The cast is unchecked: the caller's target type decides V, and a mismatch fails with
        // ClassCastException where the result is assigned.
        return (V) parent.findViewById(id);
    }
}
