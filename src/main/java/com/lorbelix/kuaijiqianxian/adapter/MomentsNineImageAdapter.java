/*
 * Supplies the cells for a NineGridView from a list of gallery items. The grid asks for the count,
 * the total width and each cell at a given size, and each cell is a centre-cropped thumbnail with
 * a gap to its right and below. Items whose imgType is "2" get a centred play icon and play their
 * big image as a video when tapped. Other items open the picture browser at their position in the
 * whole list.
 */
package com.lorbelix.kuaijiqianxian.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftImageUtils;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.model.GalleryInfo;
import com.lorbelix.kuaijiqianxian.utils.ImageUtils;
import com.lorbelix.kuaijiqianxian.view.NineGridView;

import java.util.List;

/**
 * 朋友圈动态九宫格图片，imgType为2的是视频封面
 */
public class MomentsNineImageAdapter implements NineGridView.NineGridAdapter<GalleryInfo> {
    private Context context;
    private List<GalleryInfo> list;
    /**
     * Total width reported to the grid, fixed at construction.
     */
    private int width;

    public MomentsNineImageAdapter(Context context, List<GalleryInfo> list, int width) {
        this.context = context;
        this.list = list;
        this.width = width;
    }

    @Override
    public GalleryInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public int totalWidth() {
        return width;
    }

    @Override
    public View getView(int position, int width, int height) {
        GalleryInfo galleryInfo = list.get(position);
        FrameLayout frameLayout = new FrameLayout(context);
        // 图片间距与九宫格的间距一致
        int space = HHSoftDensityUtils.dip2px(context, 3);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        // Only right and bottom margins are set, so each cell keeps a 3 dp gap from its right and
        // lower neighbours.
        params.setMargins(0, 0, space, space);
        frameLayout.setLayoutParams(params);

        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        HHSoftImageUtils.loadImage(context, R.drawable.default_img_1_1, galleryInfo.getThumbImg(), imageView);
        frameLayout.addView(imageView, new FrameLayout.LayoutParams(width, height));
        if ("2".equals(galleryInfo.getImgType())) {
            // 视频显示播放图标，点击播放视频
            ImageView playImageView = new ImageView(context);
            playImageView.setImageResource(R.drawable.moments_video_play);
            frameLayout.addView(playImageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            frameLayout.setOnClickListener(v -> ImageUtils.pictureVideoPlay(context, galleryInfo.getBigImg()));
        } else {
            // The picture browser gets the whole list, video items included, together with the
            // tapped position.
            frameLayout.setOnClickListener(v -> ImageUtils.pictureBrowser(context, position, list));
        }
        return frameLayout;
    }
}
