/*
 * Adapter for rows kept sorted by spell. Row views can ask whether to show a group letter, and the
 * index bar can find a letter's first row.
 */
package com.zenvirix.module.listview;

import android.content.Context;
import android.text.TextUtils;

import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;

import java.util.List;

/**
 * 索引列表的适配器：条目按索引字母排好序，每组第一个条目显示字母
 */
public abstract class BaseIndexAdapter extends HHSoftBaseAdapter<Indexables> {

    public BaseIndexAdapter(Context context, List<Indexables> list) {
        super(context, list);
    }

    /**
     * 是否显示索引字母：第一个条目，或与上一个条目的字母不同时显示
     */
    protected boolean isShowNextType(int position) {
        if (position == 0) {
            return true;
        }
        // Compares this row's spell with the previous row's; the comparison is case-sensitive and
        // null-safe.
        return !TextUtils.equals(getList().get(position).getSpell(), getList().get(position - 1).getSpell());
    }

    /**
     * 获取索引字母的第一个条目的位置，没有时返回-1
     */
    public int getPositionForSpell(String spell) {
        for (int i = 0; i < getList().size(); i++) {
            // Linear scan that ignores case; spell must not be null.
            if (spell.equalsIgnoreCase(getList().get(i).getSpell())) {
                return i;
            }
        }
        return -1;
    }
}
