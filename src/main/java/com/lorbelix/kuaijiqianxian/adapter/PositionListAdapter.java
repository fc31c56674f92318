/*
 * Shows points of interest from a Tencent location search as rows of name and address, with a
 * check mark on at most one row. The checked row is kept as an index; setCheckedPosi redraws the
 * list so the mark moves, and getCheckedItem turns the index back into its Poi.
 */
package com.lorbelix.kuaijiqianxian.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.lorbelix.kuaijiqianxian.R;
import com.tencent.lbssearch.httpresponse.Poi;

import java.util.List;

public class PositionListAdapter extends HHSoftBaseAdapter<Poi> {

    /**
     * -1 means no row is checked; any other value is an index into the current list.
     */
    private int checkedPosi = -1;

    public PositionListAdapter(Context context, List<Poi> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_position_list, null);
            holder = new ViewHolder();
            holder.nameTextView = convertView.findViewById(R.id.tv_position_name);
            holder.desTextView = convertView.findViewById(R.id.tv_position_des);
            holder.checkedTextView = convertView.findViewById(R.id.tv_position_checked);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Poi info = getList().get(position);
        holder.nameTextView.setText(info.title);
        holder.desTextView.setText(info.address);
        // Visibility is set in both directions because a recycled row may still show the mark from
        // an earlier position.
        if (position == checkedPosi) {
            holder.checkedTextView.setVisibility(View.VISIBLE);
        } else {
            holder.checkedTextView.setVisibility(View.GONE);
        }
        return convertView;
    }

    public void setCheckedPosi(int checkedPosi) {
        this.checkedPosi = checkedPosi;
        notifyDataSetChanged();
    }

    /**
     * The index is not checked against the list size, so it must still be valid if the list has
     * changed since it was set.
     */
    public Poi getCheckedItem() {
        if (-1 == checkedPosi) {
            return null;
        } else {
            return getList().get(checkedPosi);
        }
    }

    private class ViewHolder {
        TextView nameTextView;
        TextView desTextView;
        TextView checkedTextView;
    }
}
