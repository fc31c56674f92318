/*
 * Shows album entries grouped by time, with one list row per group. The row's header shows the
 * group's year, and it holds one inflated child view per AlbumInfo in that group. Each child view
 * shows its time, its gallery images in a grid and an optional remark. When the adapter is in edit
 * mode, a delete icon on each entry reports both the group position and the entry's index inside
 * the group to the shared listener. A group with no entries still gets a row, but that row is
 * hidden.
 */
package com.lorbelix.kuaijiqianxian.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDateUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.imp.IAdapterViewClickListener;
import com.lorbelix.kuaijiqianxian.model.AlbumInfo;
import com.lorbelix.kuaijiqianxian.model.AlbumListInfo;
import com.lorbelix.kuaijiqianxian.view.HHAtMostGridView;

import java.util.List;

/**
 * 功能描述: 相册列表的适配器
 */
public class AlbumListAdapter extends HHSoftBaseAdapter<AlbumListInfo> {


    /**
     * Receives delete clicks. It may be null, in which case clicks are ignored.
     */
    private IAdapterViewClickListener listener;
    /**
     * Fixed at construction. When true, every entry shows its delete icon.
     */
    private boolean isEdit;

    public AlbumListAdapter(Context context, List<AlbumListInfo> list, boolean isEdit, IAdapterViewClickListener listener) {
        super(context, list);
        this.listener = listener;
        this.isEdit = isEdit;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_album_list, null);
            holder = new ViewHolder();
            holder.timeTextView = (TextView) convertView.findViewById(R.id.tv_album_list_time);
            holder.albumListLayout = (LinearLayout) convertView.findViewById(R.id.ll_album_list);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //填充数据
        List<AlbumInfo> albumInfos = getList().get(position).getAlbumInfos();
        //设置尺寸
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(HHSoftDensityUtils.sp2px(getContext(), 12));
        // A null or empty group hides the row instead of removing it, so the row count still
        // matches the list size.
        if (null != albumInfos && albumInfos.size() != 0) {
            convertView.setVisibility(View.VISIBLE);
            // Recycled rows still hold the child views of the group they showed before. Clearing
            // them first stops old entries from piling up under the new group.
            holder.albumListLayout.removeAllViews();
            for (int i = 0; i < albumInfos.size(); i++) {
                // The header text is the same on every pass of the loop, because it depends only
                // on the group. With the "yyyy年" pattern, indices 0 to 3 are the year digits and
                // index 4 is the trailing character.
                SpannableString string = new SpannableString(HHSoftDateUtils.convertStringToString(getList().get(position).getGroupTime(), "yyyy-MM-dd", "yyyy年"));
                // Shrinks only the character at index 4, the one after the four-digit year, to the
                // 12sp size. The single span object is reused on a new SpannableString each time.
                string.setSpan(sizeSpan, 4, 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.timeTextView.setText(string);
                //单条相册记录
                View albumView = View.inflate(getContext(), R.layout.item_album, null);
                TextView albumTimeTextView = (TextView) albumView.findViewById(R.id.tv_album_date);
                ImageView deleteImageView = (ImageView) albumView.findViewById(R.id.iv_album_operate);
                HHAtMostGridView galleryGridView = (HHAtMostGridView) albumView.findViewById(R.id.gv_album_gallery_list);
                TextView albumRemarkTextView = (TextView) albumView.findViewById(R.id.tv_album_remark);

                AlbumInfo albumInfo = albumInfos.get(i);

                albumTimeTextView.setText(HHSoftDateUtils.convertStringToString(albumInfo.getAddTime(), "yyyy-MM-dd HH:mm", "MM月dd日 HH:mm"));

                if (isEdit) {
                    deleteImageView.setVisibility(View.VISIBLE);
                    // Copies the loop index into a final local so the lambda can capture it, since
                    // i changes on each pass.
                    final int secondPosition = i;
                    deleteImageView.setOnClickListener(view -> {
                        if (null != listener) {
                            // Passes the outer group position and the inner entry index, so the
                            // receiver can find the exact AlbumInfo to delete.
                            listener.adapterViewClickListener(position, secondPosition, deleteImageView);
                        }
                    });
                } else {
                    deleteImageView.setVisibility(View.GONE);
                }

                // Each entry gets its own GalleryAdapter over its own gallery list.
                galleryGridView.setAdapter(new GalleryAdapter(getContext(), albumInfo.getGalleryInfos()));

                // A null or empty remark hides its text view instead of showing a blank line.
                if (TextUtils.isEmpty(albumInfo.getUploadingRemark())) {
                    albumRemarkTextView.setVisibility(View.GONE);
                } else {
                    albumRemarkTextView.setVisibility(View.VISIBLE);
                    albumRemarkTextView.setText(albumInfo.getUploadingRemark());
                }
                holder.albumListLayout.addView(albumView);
            }
        } else {
            convertView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches the header and the container lookups. The per-entry views are inflated again on every
     * call.
     */
    private class ViewHolder {
        //时间
        private TextView timeTextView;
        //整体布局
        private LinearLayout albumListLayout;
    }
}
