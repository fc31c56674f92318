/*
 * Binds each GroupInfo to a row with the group name, an introduction line and a round head image,
 * reusing recycled rows through a view holder stored in the row's tag.
 */
package com.lorbelix.kuaijiqianxian.fragment.group;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.model.GroupInfo;

import java.util.List;

class GroupListAdapter extends HHSoftBaseAdapter<GroupInfo> {

    public GroupListAdapter(Context context, List<GroupInfo> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        // A row is inflated only when the list has none to recycle, and the holder keeps the
        // looked-up views for later reuse.
        if (null == convertView) {
            holder = new ViewHolder();
            view = View.inflate(getContext(), R.layout.group_item_group_list, null);

            holder.nameTextView = (TextView) getViewByID(view, R.id.tv_group_name);
            holder.detailTextView = (TextView) getViewByID(view, R.id.tv_group_detail);
            holder.headImageView = (ImageView) getViewByID(view, R.id.iv_group_head);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        GroupInfo groupInfo = getList().get(position);

        holder.nameTextView.setText(groupInfo.getGroupName());
        // The detail text is the localized introduction label, a full-width colon, then the group
        // detail. For a detail of "Tax talk" this gives the label followed by "：Tax talk".
        holder.detailTextView.setText(getContext().getString(R.string.group_introduction) + "：" + groupInfo.getGroupDetail());
        // default_img_circle is the placeholder image passed to the round image loader.
        HHSoftImageUtils.loadRoundImage(getContext(), R.drawable.default_img_circle, groupInfo.getGroupHead(), holder.headImageView);
        return view;
    }

    private class ViewHolder {
        ImageView headImageView;
        TextView nameTextView;
        TextView detailTextView;

    }
}
