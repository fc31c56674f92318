/*
 * Binds each GroupTypeInfo to a grid cell with its name, detail and circular image, reusing
 * recycled cells through a view holder. The cell background is chosen from its position, so the
 * first four cells each get their own shape.
 */
package com.lorbelix.kuaijiqianxian.fragment.group;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.model.GroupTypeInfo;

import java.util.List;

class GroupTypeAdapter extends HHSoftBaseAdapter<GroupTypeInfo> {

    public GroupTypeAdapter(Context context, List<GroupTypeInfo> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        // A cell is inflated only when the grid has none to recycle, and the holder stores the
        // looked-up views in the cell's tag.
        if (null == convertView) {
            holder = new ViewHolder();
            view = View.inflate(getContext(), R.layout.group_item_type_list, null);

            holder.typeLayout = (LinearLayout) getViewByID(view, R.id.ll_group_type);
            holder.nameTextView = (TextView) getViewByID(view, R.id.tv_group_type_name);
            holder.detailTextView = (TextView) getViewByID(view, R.id.tv_group_type_detail);
            holder.imageView = (ImageView) getViewByID(view, R.id.iv_group_type_img);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        GroupTypeInfo groupTypeInfo = getList().get(position);

        holder.nameTextView.setText(groupTypeInfo.getGroupTypeName());
        holder.detailTextView.setText(groupTypeInfo.getGroupTypeDetail());
        // default_img_circle is the placeholder image for the circular loader.
        HHSoftImageUtils.loadCircleImage(getContext(), R.drawable.default_img_circle, groupTypeInfo.getGroupTypeImg(), holder.imageView);
        // The position is made 1-based before a background is chosen. Index 0 gets type1, 1 gets
        // type2, 2 gets type3 and 3 gets type4, and index 4 and beyond fall back to type1.
        position = position + 1;
        if (4 == position) {
            holder.typeLayout.setBackgroundResource(R.drawable.group_shape_type4_bg);
        } else if (3 == position) {
            holder.typeLayout.setBackgroundResource(R.drawable.group_shape_type3_bg);
        } else if (2 == position) {
            holder.typeLayout.setBackgroundResource(R.drawable.group_shape_type2_bg);
        } else {
            // A background is set on every bind, so a recycled cell never keeps the background of
            // the cell it showed before.
            holder.typeLayout.setBackgroundResource(R.drawable.group_shape_type1_bg);
        }
        return view;
    }

    private class ViewHolder {
        LinearLayout typeLayout;
        ImageView imageView;
        TextView nameTextView;
        TextView detailTextView;

    }
}
