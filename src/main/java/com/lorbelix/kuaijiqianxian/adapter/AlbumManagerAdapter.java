/*
 * Shows gallery thumbnails as square cells whose size depends on the screen width. In edit mode
 * each cell shows a selection icon that reflects the GalleryInfo's select flag. Tapping that icon
 * reports the cell's position to the listener.
 */
package com.lorbelix.kuaijiqianxian.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftScreenUtils;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.imp.IAdapterViewClickListener;
import com.lorbelix.kuaijiqianxian.model.GalleryInfo;

import java.util.List;

public class AlbumManagerAdapter extends HHSoftBaseAdapter<GalleryInfo> {

    private IAdapterViewClickListener listener;
    private boolean isEdit;

    public AlbumManagerAdapter(Context context, List<GalleryInfo> list, boolean isEdit, IAdapterViewClickListener listener) {
        super(context, list);
        this.isEdit = isEdit;
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_album_manager, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_album_edit_item_image);
            //设置尺寸
            int imageSize = (HHSoftScreenUtils.screenWidth(getContext()) - HHSoftDensityUtils.dip2px(getContext(), 54)) / 3;
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(imageSize, imageSize);
            holder.imageView.setLayoutParams(layoutParams);

            holder.selectImageView = (ImageView) convertView.findViewById(R.id.iv_album_edit_item_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GalleryInfo galleryInfo = getList().get(position);
        if (isEdit) {
            holder.selectImageView.setVisibility(View.VISIBLE);

            // The icon only mirrors the model's flag. Toggling that flag is left to whatever
            // handles the click.
            if (galleryInfo.isSelect()) {
                holder.selectImageView.setImageResource(R.drawable.edit_album_delete_item_checked);
            } else {
                holder.selectImageView.setImageResource(R.drawable.edit_album_delete_item_unchecked);
            }

        } else {
            // A GONE view receives no clicks, so the listener set below only fires in edit mode.
            holder.selectImageView.setVisibility(View.GONE);
        }
        HHSoftImageUtils.loadRoundImage(getContext(), R.drawable.default_img_1_1, galleryInfo.getThumbImg(), holder.imageView);
        // Copies the holder into an effectively final local so the lambda can capture it.
        ViewHolder finalHolder = holder;
        // Rebound on every call, so a recycled cell reports its current position and not the one
        // it was created for.
        holder.selectImageView.setOnClickListener(view -> {
            if (null != listener) {
                listener.adapterViewClickListener(position, finalHolder.selectImageView);
            }
        });

        return convertView;
    }

    private class ViewHolder {
        private ImageView imageView;
        private ImageView selectImageView;
    }
}
