/*
 * Adapter that renders each place search result as a row with its title and address. The row view
 * and its ViewHolder are inflated once and then reused through the view tag. Rows are read from
 * the list given to the constructor, so items appended to that list show up after
 * notifyDataSetChanged.
 */
package com.zenvirix.module.tencentim.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.lorbelix.kuaijiqianxian.R;
import com.tencent.lbssearch.object.result.SearchResultObject;

import java.util.List;

class ChatLocationSearchAdapter extends HHSoftBaseAdapter<SearchResultObject.SearchResultData> {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_position_list, null);
            holder = new ViewHolder();
            holder.nameTextView = (TextView) convertView.findViewById(R.id.tv_position_name);
            holder.desTextView = (TextView) convertView.findViewById(R.id.tv_position_des);
            convertView.setTag(holder);
        } else {
            // A recycled row already holds its ViewHolder in the tag, so both text views are found
            // without another lookup.
            holder = (ViewHolder) convertView.getTag();
        }
        SearchResultObject.SearchResultData data = getList().get(position);
        holder.nameTextView.setText(data.title);
        holder.desTextView.setText(data.address);
        return convertView;
    }

    public ChatLocationSearchAdapter(Context context, List<SearchResultObject.SearchResultData> list) {
        super(context, list);
    }

    private class ViewHolder {

        TextView nameTextView;

        TextView desTextView;
    }
}
