/*
 * Renders each ClassInfo in the list as a grid cell that shows its class name, with the cell's
 * delete icon always hidden. Views are recycled through a ViewHolder stored in the view's tag, so
 * a layout is inflated and searched only when no convertView is supplied.
 */
package com.lorbelix.kuaijiqianxian.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.model.ClassInfo;

import java.util.List;

class BaseFilterGridViewAdapter extends HHSoftBaseAdapter<ClassInfo> {

    public BaseFilterGridViewAdapter(Context context, List<ClassInfo> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder;
        if (convertView == null) {
            // 加载布局
            view = View.inflate(getContext(), R.layout.include_news_class_filter, null);
            holder = new ViewHolder();
            holder.nameTextView = (TextView) view.findViewById(R.id.tv_news_class_filter);
            holder.deleteImageView = (ImageView) view.findViewById(R.id.iv_news_class_filter_delete);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // position indexes getList() directly, so the list must not change size without the
        // adapter being notified, or this lookup can go out of bounds.
        ClassInfo classInfo = getList().get(position);
        holder.nameTextView.setText(classInfo.getClassName());
        // This is set on every bind, including recycled cells, so a reused view never keeps a
        // visible delete icon.
        holder.deleteImageView.setVisibility(View.GONE);
        return view;
    }

    private class ViewHolder {
        TextView nameTextView;
        ImageView deleteImageView;
    }
}
