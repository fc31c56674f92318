/*
 * Shows GalleryInfo thumbnails as square, rounded images sized to fit three per row. Tapping an
 * image opens the picture browser from ImageUtils at that position and hands it the whole list, so
 * the browser can page through every image.
 */
package com.lorbelix.kuaijiqianxian.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftScreenUtils;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.model.GalleryInfo;
import com.lorbelix.kuaijiqianxian.utils.ImageUtils;

import java.util.List;

/**
 * 相册列表
 */
public class GalleryAdapter extends HHSoftBaseAdapter<GalleryInfo> {
    public GalleryAdapter(Context context, List<GalleryInfo> list) {
        super(context, list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_gallery, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_gallery_item);
            // The screen width less 54dp, split three ways. For example, a 1080px screen at
            // density 3 gives (1080 - 162) / 3 = 306px per side. This runs only when a row is
            // created, so reused rows keep their size.
            int width = (HHSoftScreenUtils.screenWidth(getContext())- HHSoftDensityUtils.dip2px(getContext(),54))/3;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,width);
            holder.imageView.setLayoutParams(params);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HHSoftImageUtils.loadRoundImage(getContext(), R.drawable.default_user_head, getList().get(position).getThumbImg(),holder.imageView );
        // Rebound on every call, so a recycled view opens the picture at its current position.
        holder.imageView.setOnClickListener(v -> ImageUtils.pictureBrowser(getContext(), position,getList()));

        return convertView;

    }

    private class ViewHolder {
        ImageView imageView;
    }
}
