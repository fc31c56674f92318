/*
 * Lists search result entries as rows of title and address, reusing the row layout of the position
 * list but without its check mark. Rows are recycled through a ViewHolder kept in each view's tag.
 */
package com.lorbelix.kuaijiqianxian.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.lorbelix.kuaijiqianxian.R;
import com.tencent.lbssearch.object.result.SearchResultObject;

import java.util.List;

public class PositionSearchAdapter extends HHSoftBaseAdapter<SearchResultObject.SearchResultData> {

    public PositionSearchAdapter(Context context, List<SearchResultObject.SearchResultData> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_position_list, null);
            holder = new ViewHolder();
            // Only the name and description views are bound; the layout's check mark view is never
            // looked up, so its visibility is whatever the layout gives it.
            holder.nameTextView = convertView.findViewById(R.id.tv_position_name);
            holder.desTextView = convertView.findViewById(R.id.tv_position_des);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SearchResultObject.SearchResultData info = getList().get(position);
        holder.nameTextView.setText(info.title);
        holder.desTextView.setText(info.address);
        return convertView;
    }

    /**
     * Caches the two text views of one inflated row so that recycled rows skip findViewById.
     */
    private class ViewHolder {
        TextView nameTextView;
        TextView desTextView;
    }
}
