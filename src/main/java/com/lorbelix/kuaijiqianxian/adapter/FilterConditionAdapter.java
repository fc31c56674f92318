/*
 * Renders each FilterCondition as a single text row, showing the value of filterName(). Rows are
 * plain TextViews built in code and reused through a holder. The three constructors choose whether
 * a right arrow is drawn or whether a custom padding replaces the default. setSelection stores one
 * position, and getView paints that row in the main color while every other row stays black, so
 * the selection shows only once rows are bound again.
 */
package com.lorbelix.kuaijiqianxian.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.imp.FilterCondition;

import java.util.List;

/**
 * <p>
 * 展示一级列表
 */
public class FilterConditionAdapter extends HHSoftBaseAdapter<FilterCondition> {
    /**
     * Read on every bind, so it decides the arrow for recycled rows as well as new ones, replacing
     * the arrow set when the row was built.
     */
    private boolean isNeedArrow = false;
    /**
     * Padding in pixels; zero or less keeps the 10dp padding set when the row is created.
     */
    private int pad = 0;
    /**
     * -1 matches no row, so nothing is highlighted until setSelection is called.
     */
    private int selectPosi = -1;

    public FilterConditionAdapter(Context context, List<? extends FilterCondition> mList) {
        // The unchecked cast lets a list of any FilterCondition subtype be passed, while the base
        // adapter sees it as the interface type.
        super(context, (List<FilterCondition>) mList);
    }

    public FilterConditionAdapter(Context context, List<? extends FilterCondition> mList, boolean isNeedArrow) {
        super(context, (List<FilterCondition>) mList);
        this.isNeedArrow = isNeedArrow;
    }

    public FilterConditionAdapter(Context context, List<? extends FilterCondition> mList, int pad) {
        super(context, (List<FilterCondition>) mList);
        this.pad = pad;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            TextView textView = new TextView(getContext());
            convertView = textView;
            textView.setTextSize(14);
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_black));
            textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            int dip2px = HHSoftDensityUtils.dip2px(getContext(), 10f);
            textView.setPadding(dip2px, dip2px, dip2px, dip2px);
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_right, 0);
            viewHolder.textView = textView;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (isNeedArrow) {
            viewHolder.textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_right, 0);
        } else {
            viewHolder.textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        viewHolder.textView.setText(getList().get(position).filterName());
        // When pad is not positive, a recycled row keeps whatever padding it already has.
        if (pad > 0) {
            viewHolder.textView.setPadding(pad, pad, pad, pad);
        }
        // Both branches set a color because rows are reused; a row highlighted once would
        // otherwise stay highlighted after scrolling.
        if (selectPosi == position) {
            viewHolder.textView.setTextColor(getContext().getResources().getColor(R.color.main_base_color));
        } else {
            viewHolder.textView.setTextColor(getContext().getResources().getColor(R.color.text_black));
        }
        return convertView;
    }

    private class ViewHolder {
        TextView textView;
    }

    public void setSelection(int selection) {
        this.selectPosi = selection;
    }

}
