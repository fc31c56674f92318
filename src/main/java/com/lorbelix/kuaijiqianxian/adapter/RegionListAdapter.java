/*
 * Shows a list of RegionInfo as rows of region names, reusing a row view and its holder whenever
 * the list view passes one back.
 */
package com.lorbelix.kuaijiqianxian.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.model.RegionInfo;

import java.util.List;

/**
 * 地区列表适配器
 */
public class RegionListAdapter extends HHSoftBaseAdapter<RegionInfo> {

    public RegionListAdapter(Context context, List<RegionInfo> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to reuse, so the layout is inflated, the name
        // view is looked up once and the holder goes in the tag so later calls skip the lookup.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.item_region_list, null);
            holder.nameTextView = getViewByID(convertView, R.id.tv_region_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.nameTextView.setText(getList().get(position).getRegionName());
        return convertView;
    }

    /**
     * Holds the name view found when the row was inflated; it stays with the row through setTag
     * and getTag.
     */
    private class ViewHolder {
        TextView nameTextView;
    }
}
