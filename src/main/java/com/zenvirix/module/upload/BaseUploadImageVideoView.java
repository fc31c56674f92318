/*
 * Grid picker view that shows the chosen images, an optional single video and a trailing add tile,
 * three per row, and lays out its own children. init must be called with a Builder before items
 * are added, because item creation, the add tile and the count checks all read it. New picks come
 * in through addItemsForModelArray, each tile's delete badge removes its item in place, and every
 * change rebuilds all children in refreshViews. Thumbnail loading, preview, playback and media
 * choice are all delegated to the Builder's listener.
 */
package com.zenvirix.module.upload;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.lorbelix.kuaijiqianxian.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传图片和视频的九宫格：显示选择的图片、视频和添加按钮
 * <p>
 * 点击添加时通过监听通知页面去选择，页面在onActivityResult中把结果交给addItemsForModelArray
 */
public class BaseUploadImageVideoView extends ViewGroup {
    /** 每行显示的数量 */
    private static final int COLUMN_COUNT = 3;

    /**
     * Set by init. onMeasure and onLayout tolerate null, but every other member dereferences it.
     */
    private Builder mBuilder;
    /** 选择的图片 */
    private List<BaseUploadImageVideoModel> mImageList = new ArrayList<>();
    /** 选择的视频，只能有一个 */
    private BaseUploadImageVideoModel mVideoModel;
    /** 每一项的边长 */
    private int mItemWidth;

    public BaseUploadImageVideoView(Context context) {
        super(context);
    }

    public BaseUploadImageVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 初始化
     */
    public void init(Builder builder) {
        mBuilder = builder;
        refreshViews();
    }

    /**
     * 添加选择的图片或视频：类型为"2"的是视频，替换原来的视频；图片添加到最后，最多maxCount张
     */
    public void addItemsForModelArray(List<BaseUploadImageVideoModel> list) {
        for (BaseUploadImageVideoModel model : list) {
            // A type "2" model replaces the current video. Any other model is kept only while
            // fewer than maxCount images are held, so with maxCount 9, 7 held and 4 incoming
            // images, the last 2 are dropped.
            if ("2".equals(model.getType())) {
                mVideoModel = model;
            } else if (mImageList.size() < mBuilder.maxCount) {
                mImageList.add(model);
            }
        }
        refreshViews();
    }

    /**
     * 获取选择的图片，不包括视频
     */
    public List<BaseUploadImageVideoModel> getChooseImageList() {
        // Returns a copy, so callers cannot change the list the grid is built from.
        return new ArrayList<>(mImageList);
    }

    /**
     * 获取选择的视频路径，没有时为""
     */
    public String getChooseVideoPath() {
        // An empty string, not null, signals that no video was chosen.
        return mVideoModel == null ? "" : mVideoModel.getVideoPath();
    }

    /**
     * 获取选择的视频的封面，没有时为""
     */
    public String getChooseVideoImagePath() {
        return mVideoModel == null ? "" : mVideoModel.getThumbImage();
    }

    /** 是否可以选择视频 */
    private boolean canChooseVideo() {
        // A video can be added only in IMAGE_AND_VIDEO mode and only while none is held.
        return MediaType.IMAGE_AND_VIDEO == mBuilder.mediaType && mVideoModel == null;
    }

    /** 是否还可以选择图片 */
    private boolean canChooseImage() {
        return mImageList.size() < mBuilder.maxCount;
    }

    /** 重新添加每一项：视频在前，然后是图片，最后是添加按钮 */
    private void refreshViews() {
        // Children are rebuilt from scratch in the order video, images, add tile, and onLayout
        // places them purely by child index.
        removeAllViews();
        if (mVideoModel != null) {
            addView(itemView(mVideoModel, -1));
        }
        for (int i = 0; i < mImageList.size(); i++) {
            addView(itemView(mImageList.get(i), i));
        }
        // The add tile stays while either kind can still be added. With 9 of 9 images in IMAGE
        // mode it disappears.
        if (canChooseImage() || canChooseVideo()) {
            addView(addItemView());
        }
        requestLayout();
    }

    /**
     * 图片或视频
     *
     * @param index 在图片中的位置，视频为-1
     */
    private View itemView(BaseUploadImageVideoModel model, int index) {
        Context context = mBuilder.context;
        FrameLayout itemLayout = new FrameLayout(context);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        itemLayout.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The video tile also shows its thumbnail image as the cover.
        mBuilder.uploadImageListener.onLoadImage(model.getThumbImage(), imageView);
        if (index < 0) {
            // 视频显示播放标志
            TextView playTextView = new TextView(context);
            playTextView.setText("\u25B6");
            playTextView.setTextColor(Color.WHITE);
            playTextView.setTextSize(16);
            playTextView.setGravity(Gravity.CENTER);
            GradientDrawable playBackground = new GradientDrawable();
            playBackground.setShape(GradientDrawable.OVAL);
            playBackground.setColor(Color.parseColor("#66000000"));
            playTextView.setBackground(playBackground);
            int playSize = HHSoftDensityUtils.dip2px(context, 36);
            itemLayout.addView(playTextView, new FrameLayout.LayoutParams(playSize, playSize, Gravity.CENTER));
            // Index -1 marks the video tile, so its tap plays the video instead of opening the
            // image preview.
            itemLayout.setOnClickListener(v -> mBuilder.uploadImageListener.onVideoPlay(model.getVideoPath()));
        } else {
            // The preview gets this image's index and a copy of the current image list.
            itemLayout.setOnClickListener(v -> mBuilder.uploadImageListener.onBrowerImage(index, new ArrayList<>(mImageList)));
        }

        TextView deleteTextView = new TextView(context);
        deleteTextView.setText("\u00D7");
        deleteTextView.setTextColor(Color.WHITE);
        deleteTextView.setTextSize(14);
        deleteTextView.setGravity(Gravity.CENTER);
        GradientDrawable deleteBackground = new GradientDrawable();
        deleteBackground.setShape(GradientDrawable.OVAL);
        deleteBackground.setColor(Color.parseColor("#99000000"));
        deleteTextView.setBackground(deleteBackground);
        int deleteSize = HHSoftDensityUtils.dip2px(context, 20);
        int deleteMargin = HHSoftDensityUtils.dip2px(context, 3);
        FrameLayout.LayoutParams deleteParams = new FrameLayout.LayoutParams(deleteSize, deleteSize, Gravity.TOP | Gravity.RIGHT);
        deleteParams.setMargins(0, deleteMargin, deleteMargin, 0);
        itemLayout.addView(deleteTextView, deleteParams);
        deleteTextView.setOnClickListener(v -> {
            if (index < 0) {
                mVideoModel = null;
            } else {
                // The index captured when the tile was built stays correct, because refreshViews
                // rebuilds every tile with fresh indexes after each deletion.
                mImageList.remove(index);
                // Only image deletions are reported to the listener. Removing the video just
                // clears the field.
                mBuilder.uploadImageListener.onDeleteImage(index, model.getGalleryId());
            }
            refreshViews();
        });
        return itemLayout;
    }

    /** 添加按钮 */
    private View addItemView() {
        Context context = mBuilder.context;
        TextView addTextView = new TextView(context);
        addTextView.setText("+");
        addTextView.setTextSize(36);
        addTextView.setTextColor(Color.parseColor("#BBBBBB"));
        addTextView.setGravity(Gravity.CENTER);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#F5F5F5"));
        background.setStroke(1, Color.parseColor("#DDDDDD"));
        addTextView.setBackground(background);
        addTextView.setOnClickListener(v -> {
            // The count is computed at click time as the number of remaining slots, e.g. 9 - 4 =
            // 5.
            int imageCount = mBuilder.maxCount - mImageList.size();
            // When both kinds are allowed, a dialog chooses between them. Otherwise the only
            // allowed kind is chosen directly. When neither is allowed, refreshViews does not add
            // this tile at all.
            if (canChooseImage() && canChooseVideo()) {
                // 图片和视频都可以选择时先选择类型
                new AlertDialog.Builder(context)
                        .setItems(new CharSequence[]{context.getString(R.string.module_upload_image),
                                context.getString(R.string.module_upload_video)}, (dialog, which) -> {
                            // which is the item index, so 0 is the image entry listed first.
                            if (0 == which) {
                                mBuilder.uploadImageListener.onChooseImage(imageCount);
                            } else {
                                mBuilder.uploadImageListener.onChooseVideo();
                            }
                        })
                        .show();
            } else if (canChooseImage()) {
                mBuilder.uploadImageListener.onChooseImage(imageCount);
            } else {
                mBuilder.uploadImageListener.onChooseVideo();
            }
        });
        return addTextView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A positive totalWidth from the Builder overrides the width the parent offers.
        int width = mBuilder != null && mBuilder.totalWidth > 0 ? mBuilder.totalWidth : MeasureSpec.getSize(widthMeasureSpec);
        int padding = mBuilder == null ? 0 : mBuilder.paddingWidth;
        // For example, width 1080 and padding 30 give (1080 - 60) / 3 = 340 per tile.
        mItemWidth = (width - padding * (COLUMN_COUNT - 1)) / COLUMN_COUNT;
        int count = getChildCount();
        // Ceiling division, so 7 children need 3 rows.
        int rowCount = (count + COLUMN_COUNT - 1) / COLUMN_COUNT;
        // With the numbers above, 3 rows give 3 * 340 + 2 * 30 = 1080.
        int height = rowCount == 0 ? 0 : rowCount * mItemWidth + (rowCount - 1) * padding;
        int itemSpec = MeasureSpec.makeMeasureSpec(mItemWidth, MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(itemSpec, itemSpec);
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int padding = mBuilder == null ? 0 : mBuilder.paddingWidth;
        for (int i = 0; i < getChildCount(); i++) {
            // Child i sits at column i % 3 and row i / 3. For example, i = 4 gives column 1 and
            // row 1, so left = top = 370 with tile 340 and padding 30.
            int left = (i % COLUMN_COUNT) * (mItemWidth + padding);
            int top = (i / COLUMN_COUNT) * (mItemWidth + padding);
            getChildAt(i).layout(left, top, left + mItemWidth, top + mItemWidth);
        }
    }

    /**
     * 可以选择的类型
     */
    public enum MediaType {
        /** 只能选择图片 */
        IMAGE,
        /** 可以选择图片和一个视频 */
        IMAGE_AND_VIDEO
    }

    /**
     * 选择、显示、预览和删除的监听
     */
    public interface IGalleryUploadImageListener {
        /**
         * 选择图片
         *
         * @param maxCount 还可以选择的数量
         */
        void onChooseImage(int maxCount);

        /** 选择视频 */
        void onChooseVideo();

        /** 加载图片 */
        void onLoadImage(String url, ImageView imageView);

        /** 预览图片 */
        void onBrowerImage(int position, List<BaseUploadImageVideoModel> list);

        /** 播放视频 */
        void onVideoPlay(String videoPath);

        /**
         * 删除图片
         *
         * @param position  在图片中的位置
         * @param galleryId 图片ID，本地图片为"0"
         */
        void onDeleteImage(int position, String galleryId);
    }

    /**
     * 参数设置
     */
    public static class Builder {
        private Context context;
        /** 最多选择的图片数量 */
        private int maxCount = 9;
        /** 每一项之间的距离 */
        private int paddingWidth;
        /** 总宽度 */
        private int totalWidth;
        /**
         * Defaults to images only, so the video option appears only when IMAGE_AND_VIDEO is set.
         */
        private MediaType mediaType = MediaType.IMAGE;
        /**
         * Required: tiles and the add button call it without a null check.
         */
        private IGalleryUploadImageListener uploadImageListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder maxCount(int maxCount) {
            this.maxCount = maxCount;
            return this;
        }

        public Builder paddingWidth(int paddingWidth) {
            this.paddingWidth = paddingWidth;
            return this;
        }

        public Builder totalWidth(int totalWidth) {
            this.totalWidth = totalWidth;
            return this;
        }

        public Builder mediaType(MediaType mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public Builder uploadImageListener(IGalleryUploadImageListener uploadImageListener) {
            this.uploadImageListener = uploadImageListener;
            return this;
        }
    }
}
